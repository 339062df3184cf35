/*
 * Runs the layout service through TSLayoutProxy, both in-process and through servlet, SOAP and RMI
 * servers started by the test. It checks that every remote output equals the direct one, owner by
 * owner and key by key, and that the owners are the client's own objects. Other tests check the
 * error codes given for unreachable servers and for malformed serialized replies. The helper input
 * builds the minimal input, errorCode runs a proxy that must fail and returns its code, and
 * comparable turns values into forms that equals can compare across runs.
 */
package com.ralrotro.service.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.service.ServiceInfo;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.layout.client.TSLayoutProxy;
import com.ralrotro.service.server.TSRMIServiceServer;
import com.ralrotro.service.server.TSSOAPServiceServer;
import com.ralrotro.service.server.TSServletServiceServer;
import com.ralrotro.util.xml.TSObjectTable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class RemoteProxiesTest {

    static int freePort() throws IOException {
        // Binding port 0 on the loopback address lets the system pick a free port. The socket is
        // closed on return, so a later connection to that port is expected to be refused.
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    static int errorCode(String type, String locator) {
        return assertThrows(TSServiceException.class, () -> {
            TSServiceOutputData output = new TSServiceOutputData();
            // The graph manager is empty, so the failure comes from reaching the server and not
            // from the data.
            new TSLayoutProxy(type, locator).run(input(new TSEGraphManager()), output);
        }).getErrorCode();
    }

    static TSServiceInputData input(TSEGraphManager manager) {
        TSServiceInputData input = new TSServiceInputData();
        input.setOption(null, "all:all:none:graphManager", manager);
        input.setOption(null, "all:all:none:operation", 0);
        return input;
    }

    /**
     * Rectangles are compared by their coordinates, lists element by element, the rest with
     * equals: drawing objects by identity.
     */
    static Object comparable(Object value) {
        if (value instanceof List) {
            // Lists are mapped element by element, so rectangles nested inside lists are also
            // compared by their text.
            return ((List<?>) value).stream().map(RemoteProxiesTest::comparable).collect(Collectors.toList());
        }
        return (value instanceof TSConstRect) ? value.toString() : value;
    }

    @Test
    void remoteRunsGiveTheDirectOutputOnTheClientsOwnObjects() throws Exception {
        TSEGraphManager manager = new TSEGraphManager();
        TSENode outer = (TSENode) manager.getMainDisplayGraph().addNode();
        outer.setLocalCenter(-100, 40);
        TSENode parent = (TSENode) manager.getMainDisplayGraph().addNode();
        parent.setLocalCenter(200, 0);
        TSENode inner = (TSENode) parent.addChildGraph().addNode();
        inner.setLocalCenter(30, -20);
        TSNestingManager.expand(parent);
        manager.addEdge(outer, inner);
        TSServiceInputData input = input(manager);

        TSServiceOutputData direct = new TSServiceOutputData();
        TSLayoutProxy directProxy = new TSLayoutProxy("direct", null);
        directProxy.run(input, direct);
        // The direct output must include the nested node and the intergraph edge. This way the
        // remote runs are also checked on objects below the main graph.
        assertTrue(direct.getOwners().contains(inner) && direct.getOwners().contains(manager.intergraphEdges().get(0)));

        TSServletServiceServer servlet = new TSServletServiceServer();
        TSSOAPServiceServer soap = new TSSOAPServiceServer();
        TSRMIServiceServer rmi = new TSRMIServiceServer();
        // Each start returns the locator that the matching proxy type needs. Each pair holds a
        // proxy type and its locator.
        String[][] runs = { { "servlet", servlet.start() }, { "soap", soap.start() }, { "rmi", rmi.start() } };

        try {
            for (String[] run : runs) {
                TSServiceOutputData output = new TSServiceOutputData();
                TSLayoutProxy proxy = new TSLayoutProxy(run[0], run[1]);
                proxy.run(input, output);
                // The owners must be the very objects in the direct output. This shows that each
                // remote reply is mapped back onto the client's own nodes and edges.
                assertEquals(direct.getOwners(), output.getOwners(), run[0]);
                assertEquals(directProxy.getTextDescription(), proxy.getTextDescription(), run[0]);

                for (Object owner : direct.getOwners()) {
                    assertEquals(direct.getKeys(owner), output.getKeys(owner), run[0]);

                    for (Object key : direct.getKeys(owner)) {
                        assertEquals(comparable(direct.getValue(owner, (String) key)),
                                comparable(output.getValue(owner, (String) key)), run[0] + " " + key);
                    }
                }
            }
        } finally {
            // All three servers are stopped even when an assertion fails. If a start throws, runs
            // is never built and the try block is not entered.
            servlet.stop();
            soap.stop();
            rmi.stop();
        }
    }

    @Test
    void unreachableServersAreRefusedWithTheirCodes() throws IOException {
        // A locator that is not a URL gives code 81 for both the servlet and the SOAP proxy.
        assertEquals(81, errorCode("servlet", "not a URL"));
        assertEquals(81, errorCode("soap", "not a URL"));

        int port = freePort();
        // The servlet proxy turns every I/O failure, a refused connection too, into code 81.
        assertEquals(81, errorCode("servlet", "http://127.0.0.1:" + port + "/servlet"));
        // Against the same refused port, SOAP gives code 80, while the servlet and RMI proxies
        // give 81.
        assertEquals(80, errorCode("soap", "http://127.0.0.1:" + port + "/soap"));
        assertEquals(81, errorCode("rmi", "127.0.0.1:" + port + "/TSRMIService"));
    }

    @Test
    void malformedRepliesAndUnknownIdsGiveCode80() {
        ServiceInfo info = new ServiceInfo("layout", "none");
        // serialize returns the object table for this input. deserialize needs the same table to
        // resolve the owner ids in a reply.
        TSObjectTable table = info.getSerializer().serialize(input(new TSEGraphManager()), new StringBuffer(), info);

        // The replies are text that is not XML, XML with a different root element, and an option
        // whose owner id is not in the table. Each one must be refused with code 80.
        for (String reply : new String[] { "not XML", "<html/>",
                "<serviceData><option owner=\"999\" key=\"k\"><value type=\"null\"/></option></serviceData>" }) {
            TSServiceOutputData output = new TSServiceOutputData();
            assertEquals(80, assertThrows(TSServiceException.class,
                    () -> info.getSerializer().deserialize(reply, table, output, info)).getErrorCode(), reply);
        }
    }
}
