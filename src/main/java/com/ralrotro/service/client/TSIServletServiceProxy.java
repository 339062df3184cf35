package com.ralrotro.service.client;

import com.ralrotro.service.ServiceInfo;
import com.ralrotro.service.TSService;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.option.OptionSet;
import com.ralrotro.util.xml.TSObjectTable;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * This proxy calls the service through a servlet over a URL connection.
 */
class TSIServletServiceProxy implements TSIServiceProxy
{


    private TSService service = null;
    private ServiceInfo serviceInfo;
    private URL url;


    /**
     * Constructs an instance referencing the server URL.
     * The server is contacted when the service is run.
     */
    public TSIServletServiceProxy(ServiceInfo serviceName, String serverURL) throws TSServiceException
    {
        super();

        this.serviceInfo = serviceName;
        // The descriptions come from the service's class, loaded here as a direct proxy loads it.
        service = serviceName.newService();
        url = null;
        try
        {
            // Only the URL is parsed here; a new connection is opened on each run. A malformed URL
            // becomes code 81.
            url = new URL( serverURL );
        }
        catch (MalformedURLException e)
        {
            throw new TSServiceException(81, e.getMessage());
        }
        TSSystem.println("TSIServletServiceProxy debug: Have allocated a url without any exceptions.", 3);
    }


    /**
     * Executes the service on the remote server.
     */
    public void run(TSServiceInputData inputData, TSServiceOutputData outputData) throws TSServiceException
    {
        TSSystem.println("TSIServletServiceProxy debug: About convert input data to string.", 3);
        StringBuffer buf = new StringBuffer();
        TSObjectTable customObjectTable = serviceInfo.getSerializer().serialize(inputData, buf, serviceInfo );

        TSSystem.println("TSIServletServiceProxy debug: About to redirect run call to actual remote service with converted input string:\n" + buf.toString() + "\n.",
            3);
        
        String retVal = runRemote(buf.toString());
        
        TSSystem.println("TSIServletServiceProxy debug: Have returned from runRemote call with output:\n" + retVal, 3);
        // Logs input and output lengths as "in:out", for example "1200:3400". retVal must not be
        // null at this point.
        TSSystem.println(buf.length() + ":" + retVal.length(),
            3);
        serviceInfo.getSerializer().deserialize(retVal, customObjectTable, outputData, serviceInfo );
    }


    /**
     * Method that is basically the same as regular run
     * only that it executes within the context of the server.
     * Input data is represented as a string
     * and output data is represented as a string
     */
    protected String runRemote(String input) throws TSServiceException
    {
        TSSystem.println("TSIServletServiceProxy debug: Starting run using strings.", 3);
        URLConnection connection = null;
        ObjectOutputStream requestStream= null;
        try
        {
            // A fresh connection for every call, with caching off so each run reaches the servlet.
            connection = url.openConnection();
            // Both directions are enabled so that the request body can be written and the reply
            // read on one connection.
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // Marks the body as a Java serialization stream, not form data.
            connection.setRequestProperty("Content-Type", "application/java");
            //send the service info and the input string as serialized objects
            OutputStream os = connection.getOutputStream();
            requestStream = new ObjectOutputStream(os);
            // The servlet must read in this order: first the ServiceInfo, then the input string.
            requestStream.writeObject(serviceInfo);
            requestStream.writeObject(input);
            requestStream.flush();
            // The request must be fully written and closed before the reply stream is opened.
            os.close();
            //get return value (object), should be string
            ObjectInputStream replyStream = new ObjectInputStream(connection.getInputStream())
            {
                // Only java.lang.String may be resolved from the reply. Any other class fails with
                // InvalidClassException, which is an IOException and so becomes code 81.
                protected Class<?> resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException
                {
                    if (!String.class.getName().equals(desc.getName()))
                    {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in server response");
                    }
                    return super.resolveClass(desc);
                }
            };
            String reply;
            try
            {
                reply = (String)replyStream.readObject();
            }
            finally
            {
                // The reply stream is closed when reading it fails as well.
                connection.getInputStream().close();
            }
            return reply;
        }
        catch (IOException e)
        {
            // Network and stream errors become code 81; an unresolvable class in the reply becomes
            // code 80.
            throw new TSServiceException(81, e.getMessage());
        }
        catch (ClassNotFoundException e)
        {
            throw new TSServiceException(80, e.getMessage());
        }
    }


    public String getTextDescription()
    {
        TSSystem.println("TSIServletServiceProxy debug: About to redirect getTextDescription call to actual service.",
            3);
        String text = service.getTextDescription();
        TSSystem.println("TSIServletServiceProxy debug: Have returned from getTextDescription call, value is:\n" + text, 3);
        return text;
    }


    public OptionSet getInputDescription()
    {
        TSSystem.println("TSIServletServiceProxy debug: About to redirect getInputDescription call to actual service.",
            3);
        OptionSet opt = service.getInputDescription();
        TSSystem.println("TSIServletServiceProxy debug: Have returned from getInputDescription call.", 3);
        return opt;
    }


    public OptionSet getOutputDescription()
    {
        TSSystem.println("TSIServletServiceProxy debug: About to redirect getOutputDescription call to actual service.",
            3);
        OptionSet opt = service.getOutputDescription();
        TSSystem.println("TSIServletServiceProxy debug: Have returned from getOutputDescription call.", 3);
        return opt;
    }


}
