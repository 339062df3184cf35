/*
 * Runs a service inside the current JVM. The constructor loads the class named by the ServiceInfo
 * through reflection and keeps one instance of it. Every later call is passed straight to that
 * instance, with a level-3 debug line written before and after. The constructor throws instead of
 * returning when loading fails, so every method can rely on the instance being there.
 */
package com.ralrotro.service.client;

import com.ralrotro.service.ServiceInfo;
import com.ralrotro.service.TSService;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.option.OptionSet;

/**
 * This proxy calls the actual service within the current vm.
 */
class TSIDirectServiceProxy implements TSIServiceProxy
{


    /**
     * Set once by the constructor. A constructed proxy always holds a non-null instance, because
     * newInstance never returns null.
     */
    private TSService service = null;


    public TSIDirectServiceProxy(ServiceInfo serviceName) throws TSServiceException
    {
        super();
        TSSystem.println("TSIDirectServiceProxy debug: Starting constructor execution with name " + serviceName + ".",
            3);
        
        // Class.forName below resolves this fully qualified name, for example
        // com.ralrotro.service.layout.server.TSLayoutService.
        String serviceClassString = serviceName.getServiceFullClassName();
        TSSystem.println("TSIDirectServiceProxy debug: Service class string has been set to " + serviceClassString + ".",
            3);

        // Call class loader here.
        TSSystem.println("TSIDirectServiceProxy debug: About to try to allocate one.", 3);
        try
        {
        	
            TSSystem.useReflection(
            	"com.ralrotro.service.analysis.server.TSAnalysisService");
            TSSystem.useReflection(
            	"com.ralrotro.service.layout.server.TSLayoutService");
        	
            // The class must be findable and concrete, with an accessible no-argument constructor.
            // A class that is not a TSService makes the cast throw an unchecked
            // ClassCastException, which none of the catches below handle.
            service = (TSService)Class.forName(serviceClassString).newInstance();
        }
        catch (InstantiationException e)
        {
            // Each of the three checked reflection failures is rethrown as a TSServiceException
            // that carries only the original message.
            throw new TSServiceException(e.getMessage());
        }
        catch (IllegalAccessException e)
        {
            throw new TSServiceException(e.getMessage());
        }
        catch (ClassNotFoundException e)
        {
            throw new TSServiceException(e.getMessage());
        }
        TSSystem.println("TSIDirectServiceProxy debug: Have allocated a service class without any exceptions.", 3);
    }


    public String getTextDescription()
    {
        TSSystem.println("TSIDirectServiceProxy debug: About to redirect getTextDescription call to actual service.",
            3);
        String text = service.getTextDescription();
        TSSystem.println("TSIDirectServiceProxy debug: Have returned from getTextDescription call, value is:\n" + text, 3);
        return text;
    }


    public OptionSet getInputDescription()
    {
        TSSystem.println("TSIDirectServiceProxy debug: About to redirect getInputDescription call to actual service.",
            3);
        OptionSet opt = service.getInputDescription();
        TSSystem.println("TSIDirectServiceProxy debug: Have returned from getInputDescription call.", 3);
        return opt;
    }


    public OptionSet getOutputDescription()
    {
        TSSystem.println("TSIDirectServiceProxy debug: About to redirect getOutputDescription call to actual service.",
            3);
        OptionSet opt = service.getOutputDescription();
        TSSystem.println("TSIDirectServiceProxy debug: Have returned from getOutputDescription call.", 3);
        return opt;
    }


    public void run(TSServiceInputData inputData, TSServiceOutputData outputData) throws TSServiceException
    {
        TSSystem.println("TSIDirectServiceProxy debug: About to redirect run call to actual service.", 3);
        // A TSServiceException from the service passes through unchanged, so the closing debug
        // line is written only when run returns normally.
        try
        {
            service.run(inputData, outputData);
        }
        catch (TSServiceException e) // rethrow
        {
            throw e;
        }
        TSSystem.println("TSIDirectServiceProxy debug: Have returned from run call.", 3);
    }


}
