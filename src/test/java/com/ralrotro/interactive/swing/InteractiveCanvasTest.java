/*
 * Exercises a Swing graph canvas end to end on a small graph built in the instance fields. Most
 * tests go through onCanvas, which creates the window and runs the checks on the Swing event
 * thread, then disposes the window even when a check fails. The tests cover painting, tooltips and
 * grid snapping, UI change commands with undo and redo, moving into and out of nested graphs,
 * selection, the refused cut, copy and duplicate, hit testing after swapping the graph manager,
 * clipboard copies and the bundled viewer example. The helper device maps world coordinates to the
 * canvas's pixels so that checks can aim at drawn objects.
 */
package com.ralrotro.interactive.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.example.GraphViewer;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.ui.TSEChildGraphUI;
import com.ralrotro.graphicaldrawing.ui.TSERectangularUI;
import com.ralrotro.graphicaldrawing.ui.TSETextNodeUI;
import com.ralrotro.interactive.command.editing.TSEChangeUICommand;
import com.ralrotro.interactive.command.editing.TSEViewChildGraphCommand;
import com.ralrotro.interactive.command.editing.TSEViewParentGraphCommand;
import com.ralrotro.interactive.command.editing.TSEViewRootGraphCommand;
import com.ralrotro.interactive.editing.control.TSCutCopyPasteControl;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.licensing.TSLicenseRuntimeException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class InteractiveCanvasTest {

    /**
     * JUnit Jupiter creates a new instance for each test method by default, so every test starts
     * from a fresh manager whose main display graph holds exactly this one node.
     */
    TSEGraphManager manager = new TSEGraphManager();
    TSEGraph graph = (TSEGraph) manager.getMainDisplayGraph();
    TSENode node = (TSENode) graph.addNode();
    /**
     * This field is assigned only inside onCanvas, on the event thread. It stays null in tests
     * that never call onCanvas, such as the clipboard copy test.
     */
    TSSwingCanvas canvas;

    /**
     * Opens the canvas in a window, runs the checks on the event thread and closes the window.
     */
    void onCanvas(Runnable checks) throws Exception {
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            canvas = new TSSwingCanvas(manager);
            frame.add(canvas);
            frame.pack();
            frame.setVisible(true);
        });
        try {
            // If a check throws, assertion errors included, invokeAndWait wraps it in an
            // InvocationTargetException. That exception reaches JUnit through the throws clause
            // and fails the test.
            SwingUtilities.invokeAndWait(checks);
        } finally {
            // The window is disposed in finally so that no visible frame is left behind.
            // theExampleShowsTheSampleDrawing searches all visible frames and would otherwise see
            // leftover windows.
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /**
     * This reads the canvas's current transform, so it must be called after any fit or zoom that
     * the check relies on. The result is in the inner canvas's pixel space, the same space used by
     * paint and by mouse events.
     */
    Point device(double x, double y) {
        TSTransform transform = canvas.getTransform();
        return new Point(transform.xToDevice(x), transform.yToDevice(y));
    }

    @Test
    void showsTheDrawingWithTheNullToolTooltipsAndGrid() throws Exception {
        node.setLocalCenter(100, 50);
        ((TSERectangularUI) node.getUI()).setFillColor(new TSEColor(Color.red));
        node.setTooltipText("the node");

        onCanvas(() -> {
            // A new canvas is expected to use the tool registered as NULL_TOOL as both its current
            // and its default tool.
            TSEWindowInputTool tool = (TSEWindowInputTool) canvas.getToolManager().getTool("NULL_TOOL");
            assertSame(tool, canvas.getCurrentTool());
            assertSame(tool, canvas.getDefaultTool());
            assertSame(canvas, tool.getSwingCanvas());

            // Fitting first brings the node at world (100, 50) inside the image, which is sized to
            // the inner canvas.
            canvas.fitInCanvas(true);
            BufferedImage image = new BufferedImage(canvas.getInnerCanvas().getWidth(),
                    canvas.getInnerCanvas().getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            canvas.getInnerCanvas().paint(graphics);
            graphics.dispose();
            Point center = device(100, 50);
            // The node's centre pixel lies inside its rectangle, so it shows the red fill rather
            // than the outline or the background.
            assertEquals(Color.red, new Color(image.getRGB(center.x, center.y)));

            // This is a synthetic mouse move at the node's centre pixel. The canvas is expected to
            // find the node's tooltip text at that point.
            MouseEvent over = new MouseEvent(canvas.getInnerCanvas(), MouseEvent.MOUSE_MOVED, 0, 0,
                    center.x, center.y, 0, false);
            assertEquals("the node", canvas.getToolTipText(over));
            canvas.setToolTipShown(false);
            assertNull(canvas.getToolTipText(over));

            // Setting grid:type to 1 turns the grid on. The checks below expect snapping to
            // multiples of 10 world units; for example, an unaligned x of 34.6 gives
            // Math.round(3.46) * 10 = 30.
            canvas.getPreferenceData().setOption(null, "grid:type", 1);
            assertTrue(canvas.hasGrid());
            Point point = device(33, 47);
            // The point has passed through integer pixels, so the unaligned values only come near
            // 33 and 47. That is why the expected values are derived from these results and not
            // from the original numbers.
            double x = canvas.getNonalignedWorldX(point);
            double y = canvas.getNonalignedWorldY(point);
            assertEquals(Math.round(x / 10) * 10, canvas.getAlignedWorldX(point), 1e-9);
            assertEquals(Math.round(y / 10) * 10, canvas.getAlignedWorldY(point), 1e-9);
        });
    }

    @Test
    void changesANodeUIWithUndoRedoAndTheUndoLimit() throws Exception {
        node.setLocalSize(60, 30);

        onCanvas(() -> {
            TSERectangularUI oldUI = node.getNodeUI();
            TSETextNodeUI newUI = new TSETextNodeUI();
            canvas.transmit(new TSEChangeUICommand(node, newUI));
            assertSame(newUI, node.getNodeUI());

            // This resize is not made through a command. The test still expects the undo below to
            // bring back 60 x 30, not to keep 90 x 90.
            node.setLocalSize(90, 90);
            canvas.undo();
            assertSame(oldUI, node.getNodeUI());
            assertEquals(60, node.getLocalWidth());
            assertEquals(30, node.getLocalHeight());
            canvas.redo();
            assertSame(newUI, node.getNodeUI());

            // With a limit of 1, only the newest command stays undoable. Undoing it returns the
            // node to newUI and leaves nothing else to undo, because the first change has dropped
            // out of the history.
            canvas.setUndoLimit(1);
            canvas.transmit(new TSEChangeUICommand(node, new TSETextNodeUI()));
            canvas.undo();
            assertFalse(canvas.canUndo());
            assertSame(newUI, node.getNodeUI());
        });
    }

    @Test
    void viewsNestedGraphsAndUndoesTheViews() throws Exception {
        // The node is large so that its child graph has room. The inner node sits far from the
        // root view at (5000, 5000), so the bounds check after viewing the child shows that the
        // view moved to take in the child's content.
        node.setLocalSize(200, 200);
        TSEGraph child = (TSEGraph) node.addChildGraph();
        TSENode inner = (TSENode) child.addNode();
        inner.setLocalCenter(5000, 5000);

        onCanvas(() -> {
            TSConstRect rootView = canvas.getTransform().getWorldBounds();
            canvas.transmit(new TSEViewChildGraphCommand(canvas, node));
            assertSame(child, manager.getMainDisplayGraph());
            assertTrue(canvas.getTransform().getWorldBounds().contains(inner.getLocalBounds()));

            canvas.transmit(new TSEViewParentGraphCommand(canvas, child));
            assertSame(graph, manager.getMainDisplayGraph());
            canvas.undo();
            assertSame(child, manager.getMainDisplayGraph());

            canvas.transmit(new TSEViewRootGraphCommand(canvas, child));
            assertSame(graph, manager.getMainDisplayGraph());
            // The first undo reverses the view of the root graph and returns to the child. The
            // second undo reverses the earlier view of the child graph, because the view of the
            // parent was already undone. The centre and width then match the first view of the
            // root.
            canvas.undo();
            canvas.undo();
            assertSame(graph, manager.getMainDisplayGraph());
            TSConstRect view = canvas.getTransform().getWorldBounds();
            assertEquals(rootView.getCenterX(), view.getCenterX(), 1e-6);
            assertEquals(rootView.getWidth(), view.getWidth(), 1e-6);
        });
    }

    @Test
    void selectsAndDeselectsObjectsButOne() throws Exception {
        TSENode other = (TSENode) graph.addNode();

        onCanvas(() -> {
            // Both nodes end up selected. deselectAll is then given node as the single object to
            // keep selected.
            canvas.selectObject(node, true);
            canvas.selectObject(other, false);
            canvas.deselectAll(true, node);
            assertTrue(node.isSelected());
            assertFalse(other.isSelected());
            canvas.deselectObject(node, false);
            assertFalse(graph.hasSelected());
        });
    }

    @Test
    void cutCopyAndDuplicateAreRefusedByTheExpiryCheck() throws Exception {
        node.setSelected(true);

        onCanvas(() -> {
            // Each operation is expected to throw before it changes anything. The node stays owned
            // by its graph, no command is left to undo, and nothing is left to paste.
            assertThrows(TSLicenseRuntimeException.class, canvas::cut);
            assertThrows(TSLicenseRuntimeException.class, canvas::copy);
            assertThrows(TSLicenseRuntimeException.class, canvas::duplicate);
            assertEquals(1, graph.numberOfNodes());
            assertTrue(node.isOwned());
            assertFalse(canvas.canUndo());
            assertFalse(canvas.canPaste());
        });
    }

    @Test
    void hitTestingWorksOnANewGraphManager() throws Exception {
        TSEGraphManager other = new TSEGraphManager();
        TSENode otherNode = (TSENode) other.getMainDisplayGraph().addNode();

        onCanvas(() -> {
            // Swapping the manager must also rebind hit testing. otherNode, which was never moved,
            // is expected to be found at world (0, 0).
            canvas.setGraphManager(other);
            assertSame(otherNode, canvas.getHitTesting().getNodeAt(new TSConstPoint(0, 0), null, true));
        });
    }

    @Test
    void behindTheCheckCopiesKeepOneCopyOfEachLabelAndTheChildGraphs() throws Exception {
        TSNodeLabel label = node.addLabel();
        TSENode parent = (TSENode) graph.addNode();
        parent.setLocalCenter(200, 0);
        TSEGraph child = (TSEGraph) parent.addChildGraph();
        TSENode nested = (TSENode) child.addNode();
        manager.addEdge(nested, child.addNode());
        TSNestingManager.expand(parent);
        // This drives the clipboard control directly, with no canvas. A private Clipboard keeps
        // the system clipboard out of the test.
        TSCutCopyPasteControl control = new TSCutCopyPasteControl(new Clipboard("test"));

        // nested is listed together with its own parent node. Only two pasted nodes come back, so
        // nested is expected to be copied once, inside the copy of the parent's child graph.
        // Although the label is also listed on its own, the copy of node carries exactly one
        // label.
        control.copy(manager, null, List.of(node, parent, nested), List.of(), List.of(label), List.of(), List.of());
        List pasted = control.paste(graph, new TSConstPoint(0, 500));

        assertEquals(2, pasted.size());
        // The main graph now holds its two original nodes plus the two pasted copies.
        assertEquals(4, graph.numberOfNodes());
        assertEquals(1, ((TSENode) pasted.get(0)).labels().size());
        TSENode parentCopy = (TSENode) pasted.get(1);
        assertTrue(parentCopy.isExpanded());
        assertFalse(parentCopy.getOriginalNodeUI() instanceof TSEChildGraphUI);
        // The copied child graph holds nested, its sibling and the single edge between them.
        assertEquals(2, parentCopy.getChildGraph().numberOfNodes());
        assertEquals(1, parentCopy.getChildGraph().numberOfEdges());
    }

    @Test
    void theExampleShowsTheSampleDrawing() throws Exception {
        // This launches the example application on the sample file. The window is then found among
        // the visible frames by a title equal to the path; if none matches, frame stays null and
        // the lookup fails the test with an exception.
        GraphViewer.main(new String[] {"example/sample.xml"});
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = null;
            for (Frame each : Frame.getFrames()) {
                if (each.isVisible() && "example/sample.xml".equals(each.getTitle())) {
                    frame = (JFrame) each;
                }
            }
            try {
                TSSwingCanvas shown = find(frame.getContentPane());
                assertEquals(4, shown.getGraph().numberOfNodes());
                TSConstRect world = shown.getTransform().getWorldBounds();
                TSConstRect drawing = shown.getGraph().getLocalBounds();
                // Within a tolerance of one world unit, the view is centred on the drawing and at
                // least as large as it.
                assertEquals(drawing.getCenterX(), world.getCenterX(), 1);
                assertEquals(drawing.getCenterY(), world.getCenterY(), 1);
                assertTrue(world.getWidth() > drawing.getWidth() - 1 && world.getHeight() > drawing.getHeight() - 1);
            } finally {
                frame.dispose();
            }
        });
    }

    /**
     * Only the container's direct children are searched, so a canvas nested deeper is not found
     * and null is returned.
     */
    TSSwingCanvas find(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof TSSwingCanvas) {
                return (TSSwingCanvas) component;
            }
        }
        return null;
    }
}
