/*
 * Builds two nodes joined by one edge, with a connector on the source, and tries to construct each
 * editing command and each tool, or to register the viewing tools. Every attempt is expected to
 * throw TSLicenseRuntimeException. assertRefusedAndUnchanged then compares the drawing's counts
 * with the fixture, so a constructor that changed the drawing before throwing would be caught.
 * Hiding through the hiding manager is not refused, which is how the unhide test sets up its
 * state.
 */
package com.ralrotro.interactive.command.editing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.ui.TSEPolylineEdgeUI;
import com.ralrotro.graphicaldrawing.ui.TSETextLabelUI;
import com.ralrotro.graphicaldrawing.ui.TSETextNodeUI;
import com.ralrotro.interactive.swing.editing.tool.TSECreateEdgeTool;
import com.ralrotro.interactive.swing.editing.tool.TSECreateNodeTool;
import com.ralrotro.interactive.swing.editing.tool.TSECreatePNodeTool;
import com.ralrotro.interactive.swing.editing.tool.TSEEditTextTool;
import com.ralrotro.interactive.swing.editing.tool.TSEMoveSelectedTool;
import com.ralrotro.interactive.swing.editing.tool.TSEPasteTool;
import com.ralrotro.interactive.swing.editing.tool.TSEReconnectEdgeTool;
import com.ralrotro.interactive.swing.editing.tool.TSEResizeGraphObjectTool;
import com.ralrotro.interactive.swing.viewing.tool.TSEInteractiveZoomTool;
import com.ralrotro.interactive.swing.viewing.tool.TSELinkNavigationTool;
import com.ralrotro.interactive.swing.viewing.tool.TSEPanTool;
import com.ralrotro.interactive.swing.viewing.tool.TSESelectRegionTool;
import com.ralrotro.interactive.swing.viewing.tool.TSEZoomTool;
import com.ralrotro.interactive.swing.viewing.tool.TSViewingToolHelper;
import com.ralrotro.interactive.tool.TSToolManager;
import com.ralrotro.licensing.TSLicenseRuntimeException;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * Every editing command and tool, and the viewing tools and their registration, stand behind the
 * licence, which the stand-in refuses: each is refused as it is made, and the drawing stays as it
 * was.
 */
class EditingRefusedTest {

    TSEGraphManager manager = new TSEGraphManager();
    TSEGraph graph = (TSEGraph) manager.getMainDisplayGraph();
    TSENode source = (TSENode) graph.addNode();
    TSENode target = (TSENode) graph.addNode();
    TSEEdge edge = (TSEEdge) manager.addEdge(source, target);
    TSEConnector connector = (TSEConnector) source.addConnector();

    /**
     * Every attempt must throw. The counts are checked once after all attempts, against the
     * fixture: two nodes, one edge with no bends, no labels on source, edge or connector, and
     * nothing selected.
     */
    void assertRefusedAndUnchanged(Executable... attempts) {
        for (Executable attempt : attempts) {
            assertThrows(TSLicenseRuntimeException.class, attempt);
        }
        assertEquals(2, graph.numberOfNodes());
        assertEquals(1, graph.numberOfEdges());
        assertEquals(0, edge.numberOfPathNodes());
        assertEquals(0, source.numberOfLabels() + edge.numberOfLabels() + connector.labels().size());
        assertEquals(0, graph.numberOfSelectedObjects());
    }

    @Test
    void addingOrInsertingANodeIsRefused() {
        // Each lambda only calls a constructor, so the exception must come from making the
        // command, before anything is transmitted.
        assertRefusedAndUnchanged(
                () -> new TSEAddNodeCommand(graph, 10, 10, new TSETextNodeUI()),
                () -> new TSEInsertNodeCommand(graph, new TSENode()));
    }

    @Test
    void addingOrInsertingAnEdgeIsRefused() {
        assertRefusedAndUnchanged(
                () -> new TSEAddEdgeCommand(source, target, new ArrayList(), new TSEPolylineEdgeUI()),
                () -> new TSEInsertEdgeCommand(new TSEEdge()));
    }

    @Test
    void addingABendIsRefused() {
        // The bend would go at (5, 5) on the edge's first path edge.
        assertRefusedAndUnchanged(
                () -> new TSEAddPNodeCommand(graph, 5, 5, (TSPEdge) edge.pathEdges().get(0)));
    }

    @Test
    void addingALabelToANodeAnEdgeOrAConnectorIsRefused() {
        assertRefusedAndUnchanged(
                () -> new TSEAddNodeLabelCommand(source, 0, 0, "node", new TSETextLabelUI()),
                () -> new TSEAddEdgeLabelCommand(edge, 0, 0, "edge", new TSETextLabelUI()),
                () -> new TSEAddConnectorLabelCommand(connector, 0, 0, "connector", new TSETextLabelUI()));
    }

    @Test
    void unhidingIsRefused() {
        List nodes = new ArrayList(List.of(target));
        // Hiding target is allowed. It takes target out of the graph and leaves edge among the
        // disconnected edges of source.
        manager.getHidingManager().hide(nodes, new ArrayList());

        // The unhide command is refused, so target stays hidden and edge stays disconnected.
        assertThrows(TSLicenseRuntimeException.class, () -> new TSEUnhideCommand(null, graph, true));
        assertEquals(1, graph.numberOfNodes());
        assertEquals(List.of(edge), source.disconnectedEdges());
    }

    @Test
    void theEditingToolsAreRefused() {
        // Constructor references serve as Executables, so each tool is only instantiated and never
        // used.
        assertRefusedAndUnchanged(TSECreateNodeTool::new, TSECreateEdgeTool::new,
                TSECreatePNodeTool::new, TSEEditTextTool::new, TSEMoveSelectedTool::new,
                TSEPasteTool::new, TSEReconnectEdgeTool::new, TSEResizeGraphObjectTool::new);
    }

    @Test
    void theViewingToolsAreRefusedAndNotRegistered() {
        TSToolManager toolManager = new TSToolManager();

        // registerAll throws and leaves no tool under the name SELECT_TOOL.
        assertThrows(TSLicenseRuntimeException.class, () -> TSViewingToolHelper.registerAll(toolManager));
        assertNull(toolManager.getTool("SELECT_TOOL"));
        // The viewing tools are refused on construction as well, not just at registration.
        assertRefusedAndUnchanged(TSEZoomTool::new, TSEPanTool::new, TSEInteractiveZoomTool::new,
                TSELinkNavigationTool::new, TSESelectRegionTool::new);
    }
}
