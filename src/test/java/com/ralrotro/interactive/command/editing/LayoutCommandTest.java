/*
 * Runs layout commands on a TSSwingCanvas shown in a real window and checks what they leave
 * behind. The fixture is two nodes of the main graph joined by an edge, with the first node moved
 * to (-50, 20), plus one TSEAllOptionsServiceInputData that the commands read and write. One test
 * sends commands through TSLayoutProxy, which fails with a TSServiceException, and checks the
 * options set before the failure and that nothing can be undone. The other uses MovingProxy, whose
 * service moves the first node to (300, 50), and checks undo and redo of that move.
 */
package com.ralrotro.interactive.command.editing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.interactive.TSEInteractiveLayoutInputTailor;
import com.ralrotro.interactive.service.TSEAllOptionsServiceInputData;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.service.ServiceInfo;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.client.TSServiceProxy;
import com.ralrotro.service.event.TSServiceInputChangeEventData;
import com.ralrotro.service.layout.client.TSLayoutProxy;
import com.ralrotro.service.layout.server.TSLayoutService;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class LayoutCommandTest {

    TSEGraphManager manager = new TSEGraphManager();
    TSEGraph graph = (TSEGraph) manager.getMainDisplayGraph();
    TSENode node = (TSENode) graph.addNode();
    TSENode other = (TSENode) graph.addNode();
    /**
     * Shared by every command in a test, so values written before a failed run can still be read
     * afterwards.
     */
    TSEAllOptionsServiceInputData input = new TSEAllOptionsServiceInputData(manager);
    /**
     * Assigned on the event thread in onCanvas and read by checks, which also run there.
     */
    TSSwingCanvas canvas;

    /**
     * Opens the canvas in a window, runs the checks on the event thread and closes the window.
     */
    void onCanvas(Runnable checks) throws Exception {
        // The move and the edge come before the canvas is made, so the canvas starts from the
        // final drawing.
        node.setLocalCenter(-50, 20);
        manager.addEdge(node, other);
        JFrame frame = new JFrame();
        // Swing components are made and shown on the event dispatch thread. invokeAndWait blocks
        // until this is done, so canvas is set before checks run.
        SwingUtilities.invokeAndWait(() -> {
            canvas = new TSSwingCanvas(manager);
            frame.add(canvas);
            frame.setSize(500, 300);
            frame.setVisible(true);
        });
        try {
            SwingUtilities.invokeAndWait(checks);
        } finally {
            // Disposing in finally closes the window even when a check fails.
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /**
     * The layout service stand-in, but the first node of the main graph goes to (300, 50).
     */
    public static class MovingService extends TSLayoutService {
        public void run(TSServiceInputData inputData, TSServiceOutputData outputData) {
            // The normal layout runs first. Overriding the centre option afterwards gives the
            // first node a known position whatever the layout computed.
            super.run(inputData, outputData);
            TSDGraphManager graphManager =
                (TSDGraphManager) inputData.getValue(null, "all:all:none:graphManager");
            outputData.setOption(graphManager.getMainDisplayGraph().nodes().get(0),
                "layout:all:node:center", new TSConstPoint(300, 50));
        }
    }

    static class MovingProxy extends TSServiceProxy {
        MovingProxy() {
            // The proxy is pointed at MovingService by class name, with the same "direct" and null
            // arguments that the other test passes to TSLayoutProxy.
            super(new ServiceInfo("moving", MovingService.class.getName()), "direct", null);
        }
    }

    @Test
    void layoutCommandsSurfaceTheRefusalWithTheCanvasAspectRatioSetAndNothingToUndo() throws Exception {
        List<TSServiceInputChangeEventData> styleChanges = new ArrayList<>();
        ((TSEEventManager) manager.getEventManager()).addServiceInputChangeListener(manager, event -> {
            // Counts only changes of type 1 to the layout style option of the main graph, so other
            // option changes do not affect the count of 2.
            TSServiceInputChangeEventData data = (TSServiceInputChangeEventData) event.getData();
            if (data.getType() == 1L && data.getOptionContext() == graph
                && data.getOptionName().equals("layout:all:graph:layoutStyle")) {
                styleChanges.add(data);
            }
        });
        TSEInteractiveLayoutInputTailor tailor = new TSEInteractiveLayoutInputTailor(input, graph);
        // These settings are made before the run. The checks below show the values that the
        // command derives from them.
        tailor.setDisconnectedAspectRatioAsAutomatic();
        tailor.setOrthogonalAspectRatioAsDisabled();

        onCanvas(() -> {
            TSLayoutProxy proxy = new TSLayoutProxy("direct", null);

            // The failure reaches the caller of transmit as a TSServiceException with error code
            // 4, rather than being swallowed.
            TSServiceException refusal = assertThrows(TSServiceException.class,
                () -> canvas.transmit(new TSELayoutCommand(canvas, proxy, input, 3)));
            assertEquals(4, refusal.getErrorCode());
            // With the automatic setting, the component aspect ratio becomes the canvas width
            // divided by its height, for example 2.0 for a 400 by 200 canvas.
            assertEquals(Double.valueOf((double) canvas.getWidth() / canvas.getHeight()),
                input.getValue(graph, "layout:all:graph:componentAspectRatio"));
            // The disabled setting leaves the orthogonal aspect ratio at 0.0.
            assertEquals(Double.valueOf(0.0), input.getValue(graph, "layout:orthogonal:graph:aspectRatio"));
            // The style was set to 3 for the run, then back to the service's default.
            assertEquals(1, input.getValue(graph, "layout:all:graph:layoutStyle"));
            assertEquals(2, styleChanges.size());

            // Sent straight to the command manager, the incremental command fails the same way,
            // after it has turned incremental layout on in the input.
            refusal = assertThrows(TSServiceException.class,
                () -> canvas.getCommandManager().transmit(new TSEIncrementalLayoutCommand(canvas, proxy, input)));
            assertEquals(4, refusal.getErrorCode());
            assertTrue(input.getValueAsBoolean(manager, "layout:all:graphManager:incrementalLayout"));

            // Neither failed command enters the undo history, and node keeps the position set in
            // onCanvas.
            assertFalse(canvas.canUndo());
            assertEquals(new TSConstPoint(-50, 20), node.getLocalCenter());
        });
    }

    @Test
    void aLayoutTheServiceCarriesOutIsUndoneAndRedone() throws Exception {
        onCanvas(() -> {
            // The command applies the service's output to the drawing, so node moves to (300, 50).
            canvas.transmit(new TSELayoutCommand(canvas, new MovingProxy(), input));
            assertEquals(new TSConstPoint(300, 50), node.getLocalCenter());

            // Undo restores the start position and redo applies the layout result again.
            canvas.undo();
            assertEquals(new TSConstPoint(-50, 20), node.getLocalCenter());
            canvas.redo();
            assertEquals(new TSConstPoint(300, 50), node.getLocalCenter());
        });
    }
}
