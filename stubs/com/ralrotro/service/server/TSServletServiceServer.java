/*
 * STAND-IN for the server side of the remote service proxies (servlet, SOAP and RMI), which
 * cannot be had here (see README). This is the HTTP endpoint the servlet proxy posts to; it
 * listens on 127.0.0.1 only.
 */
package com.ralrotro.service.server;

import com.ralrotro.service.ServiceInfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * An HTTP endpoint speaking the servlet proxy's protocol: the request body is a Java
 * serialization stream of the ServiceInfo and then the input string, and the reply body one of
 * the output string. A request it cannot read or run is answered with status 500.
 */
public class TSServletServiceServer implements HttpHandler {

    /**
     * Lets only what the protocol sends be read from a request.
     */
    static final ObjectInputFilter REQUEST_CLASSES = ObjectInputFilter.Config.createFilter(
            "com.ralrotro.service.ServiceInfo;java.lang.String;!*");

    HttpServer server;

    /**
     * Starts the endpoint on a free port of 127.0.0.1.
     *
     * @return the URL the servlet proxy takes
     * @throws IOException if it cannot listen
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/servlet", this);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/servlet";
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
        try {
            ObjectInputStream input = new ObjectInputStream(exchange.getRequestBody());
            input.setObjectInputFilter(REQUEST_CLASSES);
            ServiceInfo serviceInfo = (ServiceInfo) input.readObject();
            String reply = TSServiceRunner.run(serviceInfo.getServiceFullClassName(), (String) input.readObject());
            exchange.getResponseHeaders().set("Content-Type", "application/java");
            exchange.sendResponseHeaders(200, 0);
            ObjectOutputStream output = new ObjectOutputStream(exchange.getResponseBody());
            output.writeObject(reply);
            output.flush();
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }
}
