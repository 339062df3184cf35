/*
 * STAND-IN for the server side of the remote service proxies (servlet, SOAP and RMI), which
 * cannot be had here (see README). This is the SOAP endpoint the SOAP proxy calls; it listens
 * on 127.0.0.1 only.
 */
package com.ralrotro.service.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.soap.Constants;
import org.apache.soap.Envelope;
import org.apache.soap.Fault;
import org.apache.soap.SOAPException;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.RPCConstants;
import org.apache.soap.rpc.Response;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.util.xml.DOMUtils;
import org.w3c.dom.Element;

/**
 * A SOAP endpoint answering the SOAP proxy's RPC call runRemote(TSServiceName, TSService): it
 * runs the service of that class name on that input and returns the reply string. A call it
 * cannot read or run is answered with a server fault.
 */
public class TSSOAPServiceServer implements HttpHandler {

    HttpServer server;

    /**
     * Starts the endpoint on a free port of 127.0.0.1.
     *
     * @return the URL the SOAP proxy takes
     * @throws IOException if it cannot listen
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/soap", this);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/soap";
    }

    /**
     * Stops the endpoint.
     */
    public void stop() {
        server.stop(0);
    }

    /**
     * Answers one call to the endpoint.
     */
    public void handle(HttpExchange exchange) throws IOException {
        SOAPContext context = new SOAPContext();
        SOAPMappingRegistry registry = new SOAPMappingRegistry();
        Response response;
        int status = 200;

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Envelope envelope = Envelope.unmarshall(
                    factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement());
            Element call = (Element) envelope.getBody().getBodyEntries().get(0);
            Map<String, Object> parameters = new HashMap<>();

            for (Element each = DOMUtils.getFirstChildElement(call); each != null;
                    each = DOMUtils.getNextSiblingElement(each)) {
                Parameter parameter = (Parameter) registry.unmarshall(Constants.NS_URI_SOAP_ENC,
                        RPCConstants.Q_ELEM_PARAMETER, each, context).value;
                parameters.put(parameter.getName(), parameter.getValue());
            }
            String reply = TSServiceRunner.run((String) parameters.get("TSServiceName"),
                    (String) parameters.get("TSService"));
            response = new Response(call.getNamespaceURI(), call.getLocalName(),
                    new Parameter(RPCConstants.ELEM_RETURN, String.class, reply, null), null, null,
                    Constants.NS_URI_SOAP_ENC, context);
        } catch (Exception e) {
            status = 500;
            response = new Response(null, "runRemote",
                    new Fault(new SOAPException(Constants.FAULT_CODE_SERVER, String.valueOf(e.getMessage()))),
                    null, null, Constants.NS_URI_SOAP_ENC, context);
        }
        StringWriter text = new StringWriter();
        response.buildEnvelope().marshall(text, registry, context);
        byte[] body = text.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
