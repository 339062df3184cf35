package com.ralrotro.service.client;

import com.ralrotro.service.ServiceInfo;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.option.OptionSet;

import java.lang.reflect.InvocationTargetException;

/**
 * This proxy is the main API through which clients access
 * services. The proxy may access services locally or remotely
 * though the use of <i>service types</i>.
 */
public class TSServiceProxy
{


    /**
     * Constant string value identifying a local(direct) service type.
     */
    public final static String DIRECT = "direct";

    /**
     * Constant string value identifying a SOAP service type.
     */
    public final static String SOAP = "soap";

    /**
     * Constant string value identifying a servlet service type.
     */
    public final static String SERVLET = "servlet";

    /**
     * Constant string value identifying a RMI service type.
     */
    public final static String RMI = "rmi";

    /**
     * The service implementation.
     */
    private TSIServiceProxy proxy = null;

    /**
     * The service name this proxy is associated with.
     */
    private ServiceInfo serviceInfo;

    /**
     * Class names of the internal proxies.
     */
    private static String directProxyClassName = "com.ralrotro.service.client.TSIDirectServiceProxy";
    /**
     * These three names appear only in debug messages; only the direct proxy is loaded by its
     * class name.
     */
    private static String soapProxyClassName = "com.ralrotro.service.client.TSISOAPServiceProxy";
    private static String servletProxyClassName = "com.ralrotro.service.client.TSIServletServiceProxy";
    private static String rmiProxyClassName = "com.ralrotro.service.client.TSIRMIServiceProxy";

    private String serverClassName = null;
    /**
     * Used when setServerClass has not been called; the SOAP proxy then targets
     * "urn:TSSOAPServiceServer".
     */
    static String defaultServerClassName = "TSSOAPServiceServer";


    /**
     * Constructs a service proxy for invoking this service.
     * @param  serviceName       The service name this proxy is associated with.
     * @param  serviceType       The service type.
     * @param  locator           A url or other locator.
     * @throws TSServiceException
     */
    protected TSServiceProxy(ServiceInfo serviceName, String serviceType, String locator) throws TSServiceException
    {
        super();

        this.serviceInfo = serviceName;
        
        TSSystem.println("TSServiceProxy debug: Starting constructor execution with arguments: \n" +
            "   " + serviceName + ",\n" +
            "   " + serviceType + ",\n" +
            "   " + locator,
            3);
        
        try
        {
            // Service types are matched ignoring case, so "SOAP" and "soap" both work. A null
            // serviceType throws NullPointerException here.
            if (serviceType.equalsIgnoreCase(TSServiceProxy.DIRECT))
            {

                // The direct proxy is built reflectively through its ServiceInfo constructor, so
                // its failures arrive wrapped in InvocationTargetException.
                TSSystem.useReflection(
                	"com.ralrotro.service.client.TSIDirectServiceProxy");
                
                //before actually calling reflection, check the class
                TSSystem.checkReflection(directProxyClassName);
                
                proxy = (TSIServiceProxy) Class.forName( directProxyClassName ).
                getConstructor(ServiceInfo.class).newInstance( new Object[] { serviceName });
                
                TSSystem.println("TSServiceProxy debug: Allocated internal service proxy class "
                    + directProxyClassName + ".",
                    3);
            } // END IF ... Create Direct
            else if (serviceType.equalsIgnoreCase(TSServiceProxy.SOAP))
            {
                // The target name is fixed here from getServerClass, so a later setServerClass
                // call does not change it for this proxy.
                proxy = new TSISOAPServiceProxy(serviceName, locator);
                ((TSISOAPServiceProxy)proxy).setTargetName( getServerClass() );
                TSSystem.println("TSServiceProxy debug: Allocated internal service proxy class "
                    + soapProxyClassName + ".",
                    3);
            } // END ELSE IF ... Create Soap
            else if (serviceType.equalsIgnoreCase(TSServiceProxy.SERVLET))
            {
                proxy = new TSIServletServiceProxy(serviceName, locator);
                TSSystem.println("TSServiceProxy debug: Allocated internal service proxy class "
                    + servletProxyClassName + ".",
                    3);
            } // END ELSE IF ... Create Servlet
            else if (serviceType.equalsIgnoreCase(TSServiceProxy.RMI))
            {
                proxy = new TSIRMIServiceProxy(serviceName, locator);
                TSSystem.println("TSServiceProxy debug: Allocated internal service proxy class "
                    + rmiProxyClassName + ".",
                    3);
            } // END ELSE IF ... Create RMI
            else
            {
                //Invalid service type
                TSSystem.println("TSServiceProxy debug: Did NOT allocate internal service proxy class due to invalid service type. Exception will be thrown.",
                    3);
                // Thrown inside the try and rethrown unchanged by the TSServiceException clause
                // below, with no error code.
                throw new TSServiceException("Invalid service type.");
            } // END ELSE ... bad service type
        }
        catch (InstantiationException e)
        {
            throw new TSServiceException(80,
                e.getMessage());
        }
        catch (IllegalAccessException e)
        {
            throw new TSServiceException(80,
                e.getMessage());
        }
        catch (ClassNotFoundException e)
        {
            throw new TSServiceException(80,
                e.getMessage());
        }
        catch (NoSuchMethodException e)
        {
            throw new TSServiceException(80,
                e.getMessage());
        }
        catch (InvocationTargetException e)
        {
            //Not found from jar file include in classpath?
            if( serviceType.equalsIgnoreCase(TSServiceProxy.DIRECT) )
            {
                // For the direct type, any exception from the proxy constructor, including a
                // failed service class load, becomes code 82 and the original message is lost.
                throw new TSServiceException(
                    82,
                    "Invalid setup: your CLASSPATH is missing some jar files. Check the configuration guide for detailed instructions.");
            }
            throw new TSServiceException(
                80,
                e.getMessage());
        }
        catch(TSServiceException e)
        {
            throw e;
        }
    }


    /**
     * Returns a string description of the ServiceProxy.
     * @return   The text description.
     */
    public String getTextDescription()
    {
        return proxy.getTextDescription();
    }


    /**
     * Returns the options that describe the input for this service.
     * @return   Service input description.
     */
    public OptionSet getInputDescription()
    {
        return proxy.getInputDescription();
    }
    
    
    /**
     * Returns the options that describe the output for this service.
     * @return   Service output description.
     */
    public OptionSet getOutputDescription()
    {
        return proxy.getOutputDescription();
    }
    
    
    /**
     * Runs the service by supplying the specified input data and
     * placing the output in the supplied output data. This method blocks until
     * the service has completed.
     * @param  inputData         Service input data.
     * @param  outputData        Service output data.
     * @throws TSServiceException This is thrown if there is an error in
     *                            the service.
     */
    public void run(TSServiceInputData inputData, TSServiceOutputData outputData)
         throws TSServiceException
    {
        // Exceptions from the proxy propagate directly; the errorCode check below runs only after
        // a normal return.
        proxy.run(inputData, outputData);
        
        //a non-zero error code in the output is reported as an exception
        int value = outputData.getValueAsInteger(null, "errorCode");
        if (value != 0)
            throw new TSServiceException(value);
    }


    /**
     * Returns the ServiceName name this proxy is associated with.
     * @return   The service name this proxy is associated with.
     */
    public ServiceInfo getServiceName()
    {
        return serviceInfo;
    }
    
    
    /**
     * The SOAP target is set in the constructor, so calling this later does not change this
     * proxy's target.
     */
    public void setServerClass(String name)
    {
        serverClassName = name;
    }
    
    
    public String getServerClass()
    {
        // null means no name has been set, and the default is returned.
        if( serverClassName == null )
            return defaultServerClassName;
        else
            return serverClassName;
    }


}
