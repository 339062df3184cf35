/*
 * STAND-IN for the server side of the remote service proxies (servlet, SOAP and RMI), which
 * cannot be had here (see README). The stand-in servers beside this class hand each request to
 * it; it runs the named service for real on what the request holds.
 */
package com.ralrotro.service.server;

import com.ralrotro.service.TSService;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.TSServiceSerializer;
import com.ralrotro.util.xml.TSObjectTable;

/**
 * Runs a service for a server: reads the request into input data of the server's own, runs the
 * service named by its class, and writes the output into the reply.
 */
public class TSServiceRunner {

    /**
     * Runs a service on a request.
     *
     * @param serviceClassName the full name of the class of the service, a TSService with a
     *        public no-argument constructor
     * @param request the input data as the proxy's serializer wrote it
     * @return the output data as a reply for the proxy's serializer
     * @throws TSServiceException with code 80 if the service cannot be loaded or the request is
     *         malformed, or as the service throws it
     */
    public static String run(String serviceClassName, String request) {
        TSService service;

        try {
            service = Class.forName(serviceClassName, false, TSServiceRunner.class.getClassLoader())
                    .asSubclass(TSService.class).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new TSServiceException(80, "Cannot load the service " + serviceClassName + ": " + e);
        }
        TSServiceSerializer serializer = new TSServiceSerializer();
        TSServiceInputData input = new TSServiceInputData();
        TSObjectTable table = serializer.readInput(request, input);
        TSServiceOutputData output = new TSServiceOutputData();
        service.run(input, output);
        return serializer.writeOutput(output, table);
    }
}
