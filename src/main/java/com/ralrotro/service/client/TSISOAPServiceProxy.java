/*
 * Runs a service on a remote SOAP server while answering description queries locally. The
 * constructor builds a local service instance for the three description methods, parses the server
 * URL and creates one reusable Call. run serializes the input data to a string with the
 * ServiceInfo's serializer and sends it as a SOAP RPC through runRemote. It then deserializes the
 * returned string into the output data, using the object table produced during serialization.
 * TSServiceProxy calls setTargetName right after construction, so the shared Call has its target
 * object URI before any run.
 */
package com.ralrotro.service.client;

import com.ralrotro.service.ServiceInfo;
import com.ralrotro.service.TSService;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.option.OptionSet;
import com.ralrotro.util.xml.TSObjectTable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import org.apache.soap.Constants;
import org.apache.soap.Fault;
import org.apache.soap.SOAPException;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

/**
 * This proxy calls the service on a remote SOAP server.
 */
class TSISOAPServiceProxy implements TSIServiceProxy
{


    /**
     * Local instance used only by the description methods; run never calls it.
     */
    private TSService service = null;
    /**
     * Supplies the serializer used by run and the class name sent to the server by runRemote.
     */
    private ServiceInfo serviceInfo;
    private URL url;
    /**
     * One Call shared by every runRemote. Each invocation resets its method name, encoding and
     * parameters, while the target URI set by setTargetName stays in place.
     */
    private Call call;
    private String targetName;


    /**
     * Constructs an instance referencing the server URL.
     * The server is contacted when the service is run.
     */
    public TSISOAPServiceProxy(ServiceInfo serviceName, String serverURL) throws TSServiceException
    {
        super();
        this.serviceInfo = serviceName;
        // The descriptions come from the service's class, loaded here as a direct proxy loads it.
        service = serviceName.newService();
        url = null;
        call = null;
        try
        {
            // A locator without a known scheme fails here: "localhost:8080/soap" is read as
            // protocol "localhost" and rejected. A bad URL maps to error code 81, while failures
            // during the remote call map to 80.
            url = new URL( serverURL );
            call = new Call();
        }
        catch (MalformedURLException e)
        {
            throw new TSServiceException(81, e.getMessage());
        }
        TSSystem.println("TSISOAPServiceProxy debug: Have allocated a url and call without any exceptions.", 3);
    }


    /**
     * Executes the service on the remote server.
     */
    public void run(TSServiceInputData inputData, TSServiceOutputData outputData) throws TSServiceException
    {
        TSSystem.println("TSISOAPServiceProxy debug: About convert input data to string.", 3);
        StringBuffer buf = new StringBuffer();
        // The object table returned here is kept and passed to deserialize below, together with
        // the reply to this same request.
        TSObjectTable customObjectTable = serviceInfo.getSerializer().serialize(inputData, buf, serviceInfo);

        TSSystem.println("TSISOAPServiceProxy debug: About to redirect run call to actual remote service with converted input string:\n" +
            buf.toString() + "\n.", 3);
        
        String retVal = runRemote(buf.toString());
        
        TSSystem.println("TSISOAPServiceProxy debug: Have returned from runRemote call with output:\n" + retVal, 3);
        
        // If runRemote throws, this step is skipped and outputData gets nothing from the reply.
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
        TSSystem.println("TSISOAPServiceProxy debug: Starting run using strings.", 3);
        //setup call
        try
        {
            //Construct call
            call.setMethodName( "runRemote" );
            call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );
            
            //SOAP service call parameters: service class name and input data
            Vector params = new Vector();
            // Two string parameters in this order: the service's full class name under
            // TSServiceName, then the serialized input under TSService.
            params.addElement(
                new Parameter(
                    // Name
                    "TSServiceName",
                    //Type (class)
                    String.class,
                    // Service class name
                    serviceInfo.getServiceFullClassName(),
                    // Encoding style
                    Constants.NS_URI_SOAP_ENC ));
            params.addElement(
                new Parameter(
                    // Name
                    "TSService",
                    //Type (class)
                    String.class,
                    // Data to Run
                    input,
                    // Encoding style
                    Constants.NS_URI_SOAP_ENC ));
            
            
            
            call.setParams( params );
            
        } // END TRY
        catch(Exception e)
        {
            // Any failure while preparing the call becomes error code 80, carrying the original
            // message.
            throw new TSServiceException(80, e.getMessage());
        }
        TSSystem.println("TSISOAPServiceProxy debug: Have set up run call, about to execute call.invoke.", 3);
        //Invoke SOAP Call
        Response response;
        // A fault reported by the server comes back inside the response rather than as a
        // SOAPException, and inside this block it is only logged.
        try
        {
            //Invoke SOAP Call
            response = call.invoke( url, "" );
            
            // Check the response.
            if ( response.generatedFault() )
            {
                Fault fault = response.getFault();
                
                TSSystem.println("The call failed: ", 3);
                TSSystem.println("Fault Code   = " + fault.getFaultCode(), 3);
                TSSystem.println("Fault String = " + fault.getFaultString(), 3);
            }
        } // END TRY
        catch(SOAPException se)
        {
            // Transport and protocol errors arrive as SOAPException and become code 80, with the
            // SOAP fault code included in the message.
            throw new TSServiceException(
                80,
                "Caught SOAPException ("
                    + se.getFaultCode() + "): "
                    + se.getMessage() );
        }
        // Process Response
        if( !response.generatedFault() )
        {
            TSSystem.println("TSISOAPServiceProxy debug: Returned from server call ok.\n", 3);
            // The reply's return value is cast to String, so any other type throws a
            // ClassCastException.
            String retVal = (String)response.getReturnValue().getValue();
            
            TSSystem.println("TSISOAPServiceProxy debug: Output data returned from server is\n" + retVal, 3);
            return retVal;
        } // END IF ... Process Response
        else
        {
            // A server fault is logged a second time and then thrown as code 80 with the fault
            // string, so run never reaches deserialization.
            Fault fault = response.getFault();
            TSSystem.println("TSISOAPServiceProxy error: Server generated fault: " + fault, 3);
            throw new TSServiceException(
                80, fault.getFaultString());
        }
    }


    public String getTextDescription()
    {
        TSSystem.println("TSISOAPServiceProxy debug: About to redirect getTextDescription call to actual service.",
            3);
        // Answered from the local service instance without contacting the server.
        String text = service.getTextDescription();
        TSSystem.println("TSISOAPServiceProxy debug: Have returned from getTextDescription call, value is:\n" + text, 3);
        return text;
    }


    public OptionSet getInputDescription()
    {
        TSSystem.println("TSISOAPServiceProxy debug: About to redirect getInputDescription call to actual service.",
            3);
        OptionSet opt = service.getInputDescription();
        TSSystem.println("TSISOAPServiceProxy debug: Have returned from getInputDescription call.", 3);
        return opt;
    }


    public OptionSet getOutputDescription()
    {
        TSSystem.println("TSISOAPServiceProxy debug: About to redirect getOutputDescription call to actual service.",
            3);
        OptionSet opt = service.getOutputDescription();
        TSSystem.println("TSISOAPServiceProxy debug: Have returned from getOutputDescription call.", 3);
        return opt;
    }


    void setTargetName(String name)
    {
        targetName = name;
        // The target object URI is "urn:" followed by the name; with the default server class this
        // gives urn:TSSOAPServiceServer.
        call.setTargetObjectURI( "urn:" + targetName );
    }


    String getTargetName()
    {
        // Null until setTargetName has been called.
        return targetName;
    }


}
