/*
 * Tests the layout proxy in direct mode on the two-level drawing built by the constructor. With
 * operation 0, the output reports each node's centre and size, each edge's bends and each node's
 * label centres, and TSApplyLayoutResults writes these values back onto the drawing. The tests
 * also cover an error code reported by a service through a proxy, an unknown proxy type, and the
 * refusal of operations 1000 to 1002 with code 4. The fields are rebuilt for each test, so changes
 * made in one test do not reach the other.
 */
package com.ralrotro.service.layout.client;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.service.ServiceInfo;
import com.ralrotro.service.TSService;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.client.TSServiceProxy;
import com.ralrotro.util.option.OptionSet;

import java.util.List;

import org.junit.jupiter.api.Test;

class LayoutProxyTest {

    TSDGraphManager manager = new TSDGraphManager();
    TSDGraph main = manager.getMainDisplayGraph();
    TSDNode a = (TSDNode) main.addNode();
    TSDNode b = (TSDNode) main.addNode();
    TSDEdge edge;
    TSDEdge intergraphEdge;
    TSDNode c;
    TSNodeLabel label;
    /**
     * After the constructor, the input holds only the graph manager. Each test sets the operation
     * itself, and the second test first runs with the operation left unset.
     */
    TSServiceInputData input = new TSServiceInputData();
    TSServiceOutputData output = new TSServiceOutputData();

    /**
     * Two graphs' worth: a and b in the main graph, c and d in the graph nested in b, an edge
     * with a bend from a to b, an intergraph edge from a to c, a label on a.
     */
    LayoutProxyTest() {
        a.setLocalCenter(-100, 40);
        b.setLocalCenter(200, 0);
        c = (TSDNode) b.addChildGraph().addNode();
        ((TSDNode) b.getChildGraph().addNode()).setLocalCenter(60, 30);
        TSNestingManager.expand(b);
        edge = (TSDEdge) manager.addEdge(a, b);
        // The edge from a to b gets one bend at (50, 120). The intergraph edge gets none.
        edge.addLocalPathNode(edge.getFirstDrawablePEdge(), new TSConstPoint(50, 120));
        intergraphEdge = (TSDEdge) manager.addEdge(a, c);
        label = a.addLabel();
        label.setLocalCenter(-100, 80);
        input.setOption(null, "all:all:none:graphManager", manager);
    }

    /**
     * A service that reports error 7.
     */
    public static class FailingService implements TSService {
        public String getTextDescription() {
            return "fails";
        }

        public OptionSet getInputDescription() {
            return new OptionSet();
        }

        public OptionSet getOutputDescription() {
            return new OptionSet();
        }

        public void run(TSServiceInputData inputData, TSServiceOutputData outputData) {
            // Putting a nonzero errorCode in the output is what makes the proxy throw. The test
            // expects a TSServiceException carrying code 7.
            outputData.setOption(null, "errorCode", 7);
        }
    }

    static class FailingProxy extends TSServiceProxy {
        FailingProxy() {
            super(new ServiceInfo("failing", FailingService.class.getName()), "direct", null);
        }
    }

    @Test
    void directProxyRunsTheServiceInProcessAndReportsErrorsAndBadTypes() {
        input.setOption(null, "all:all:none:operation", 0);
        // The expected values equal the positions set in the constructor, so operation 0 reports
        // the drawing without moving anything.
        new TSLayoutProxy("direct", null).run(input, output);

        assertEquals(0, output.getValueAsInteger(null, "errorCode"));
        assertEquals(new TSConstPoint(-100, 40), output.getValue(a, "layout:all:node:center"));
        assertEquals(c.getSize(), output.getValue(c, "layout:all:node:size"));
        assertEquals(List.of(new TSConstPoint(50, 120)), output.getValue(edge, "layout:all:edge:bends"));
        assertEquals(List.of(), output.getValue(intergraphEdge, "layout:all:edge:bends"));
        assertEquals(List.of(new TSConstPoint(-100, 80)), output.getValue(a, "layout:all:node:labelCenters"));

        // The output puts the drawing back as it was.
        a.setLocalCenter(0, 0);
        // Every reported value is changed here: the centre, the size, the label centre, the
        // removal of the bend and a new bend on the intergraph edge. Applying the output must undo
        // each one.
        a.setLocalSizeInternal(new TSConstSize(5, 5));
        label.setLocalCenter(9, 9);
        edge.discardAllPathNodes();
        intergraphEdge.addLocalPathNode(intergraphEdge.getFirstDrawablePEdge(), new TSConstPoint(1, 1));
        new TSApplyLayoutResults().apply(input, output);
        assertEquals(new TSConstPoint(-100, 40), a.getLocalCenter());
        assertEquals(output.getValue(a, "layout:all:node:size"), a.getSize());
        assertEquals(new TSConstPoint(-100, 80), label.getLocalCenter());
        assertEquals(1, edge.numberOfPathNodes());
        assertEquals(new TSConstPoint(50, 120), ((TSPNode) edge.pathNodes().get(0)).getLocalCenter());
        assertEquals(0, intergraphEdge.numberOfPathNodes());

        TSServiceException failure = assertThrows(TSServiceException.class,
            () -> new FailingProxy().run(input, new TSServiceOutputData()));
        assertEquals(7, failure.getErrorCode());

        // An unknown proxy type is refused by the constructor, before any run.
        assertThrows(TSServiceException.class, () -> new TSLayoutProxy("pigeon", null));
    }

    @Test
    void layoutRoutingAndOperation1002AreRefusedByTheLicence() {
        TSLayoutProxy.setPreLoadLayoutClasses(true);
        // The constructor is expected to succeed and to reset the pre-load flag to false.
        TSLayoutProxy proxy = assertDoesNotThrow(() -> new TSLayoutProxy("direct", null));
        assertFalse(TSLayoutProxy.preLoadLayoutClasses);

        // Unset, the operation is the service's default: layout.
        assertEquals(4, assertThrows(TSServiceException.class, () -> proxy.run(input, output))
            .getErrorCode());
        // Each of the six combinations of operation and incremental flag must be refused with code
        // 4.
        for (int operation : new int[] {1000, 1001, 1002}) {
            for (boolean incremental : new boolean[] {false, true}) {
                input.setOption(null, "all:all:none:operation", operation);
                input.setOption(manager, "layout:all:graphManager:incrementalLayout", incremental);
                TSServiceException refusal = assertThrows(TSServiceException.class,
                    () -> proxy.run(input, output));
                assertEquals(4, refusal.getErrorCode());
            }
        }
        // The refusals leave no value in the output for a, and they leave the drawing untouched.
        assertNull(output.getValue(a, "layout:all:node:center"));
        assertEquals(new TSConstPoint(-100, 40), a.getLocalCenter());
        assertEquals(1, edge.numberOfPathNodes());

        assertEquals("", proxy.getAvailableStyles());
        assertEquals("", proxy.getAvailableOperations());
    }
}
