/*
 * Exercises the graphical layer of a drawing: selection with its events and vetoes, tooltips and
 * inspector properties, edge UI properties and cloning, canvas transforms of nested nodes,
 * searches for hidden neighbours, meta edges for a collapsed node, and manager-wide selection
 * queries. JUnit builds a fresh instance for each test, so every test starts from a new manager
 * whose main display graph holds nodes a and b joined by edge. Listeners registered on the
 * manager's event manager append what they receive to events, and selection() snapshots the
 * graph's selection list for comparison with List.of.
 */
package com.ralrotro.graphicaldrawing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.complexity.TSEHidingManager;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEvent;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.ui.TSEPolylineEdgeUI;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.event.TSEvent;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class GraphicalObjectsTest {

    TSEGraphManager manager = new TSEGraphManager();
    TSEGraph graph = (TSEGraph) manager.getMainDisplayGraph();
    /**
     * The nodes are created at field initialisation; b is moved in the constructor before the edge
     * is added, so edge is created between ends 200 units apart along x.
     */
    TSENode a = (TSENode) graph.addNode();
    TSENode b = (TSENode) graph.addNode();
    /**
     * Assigned in the constructor rather than here because it has to be created after b is moved.
     */
    TSEEdge edge;
    /**
     * Shared by every listener a test registers, so it holds events of different kinds in the
     * order they arrived; tests clear it between phases.
     */
    List<TSEvent> events = new ArrayList<>();

    GraphicalObjectsTest() {
        b.setLocalCenter(200, 0);
        edge = (TSEEdge) manager.addEdge(a, b);
    }

    /**
     * The selection list is only iterated with forEach, so it is copied into a plain list to
     * compare against List.of in selection order.
     */
    List<Object> selection() {
        List<Object> list = new ArrayList<>();
        graph.selectionList.forEach(list::add);
        return list;
    }

    @Test
    void bendSelectionTooltipAndInspectorProperties() {
        // Splits the first path edge with a bend at (100, 50); the returned path node is the
        // object whose selection, tooltip and inspector properties are checked.
        TSEPNode bend = (TSEPNode) edge.addPathNode(edge.getPathEdgeAtIndex(0), new TSConstPoint(100, 50));
        TSEEventManager eventManager = (TSEEventManager) manager.getEventManager();
        // Selection events and property events both land in events, so the counts below include
        // only what these two listeners deliver.
        eventManager.addSelectionChangeListener(manager, events::add, 16L);
        eventManager.addListener(TSEPropertyChangeEvent.class, this, 16L, e -> events.add((TSEvent) e));

        bend.setSelected(true);
        assertTrue(bend.isSelected());
        assertEquals(List.of(bend), selection());
        assertEquals(2, events.size(), "one vetoable event before the change, one after");
        assertTrue(events.get(0) instanceof TSESelectionChangeEvent);
        bend.setSelected(false);
        assertEquals(List.of(), selection());

        // Cleared so only events caused by the tooltip calls are counted.
        events.clear();
        bend.setTooltipText("bend");
        // Setting the same text a second time is expected to produce no further property change,
        // which is why exactly one event remains.
        bend.setTooltipText("bend");
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof TSEPropertyChangeEvent);

        // The call is expected to return 1; X and Y are set one at a time, and only after both
        // does the bend's local center read (80, -30).
        assertEquals(1, bend.setInspectorProperty(TSEPNode.X_CENTER_ID, new TSEInspectorProperty(Double.valueOf(80))));
        bend.setInspectorProperty(TSEPNode.Y_CENTER_ID, new TSEInspectorProperty(Double.valueOf(-30)));
        assertEquals(new TSConstPoint(80, -30), bend.getLocalCenter());
        // Reading the inspector property back gives the same Double that was set.
        assertEquals(Double.valueOf(80), bend.getInspectorProperty(TSEPNode.X_CENTER_ID).getValue());
    }

    @Test
    void aVetoedSelectionLeavesEverythingAsItWas() {
        // This listener vetoes every selection change, so both setSelected calls below leave the
        // flags false and the selection list empty.
        manager.getEventManager().addListener(TSESelectionChangeEvent.class, this, 16L, e -> ((TSEvent) e).veto());
        a.setSelected(true);
        edge.setSelected(true);
        assertFalse(a.isSelected());
        assertFalse(edge.isSelected());
        assertEquals(List.of(), selection());

        // Removes every listener registered with this as owner, lifting the veto for the rest of
        // the test.
        manager.getEventManager().removeListener(this);
        a.setVisible(false);
        a.setSelected(true);
        assertFalse(a.isSelected(), "an invisible node is not selected");
        edge.setSelected(true);
        assertEquals(List.of(edge), selection());
        // Removing the edge from the graph both clears its selected flag and drops it from the
        // graph's selection list.
        graph.remove(edge);
        assertFalse(edge.isSelected(), "a removed object leaves the selection");
        assertEquals(List.of(), selection());
    }

    @Test
    void uiParsesColorsSetsPropertiesByNameAndCopiesWithoutOwner() {
        // The edge's default UI is a polyline edge UI, which the cast relies on.
        TSEPolylineEdgeUI ui = (TSEPolylineEdgeUI) edge.getUI();
        // parseColor takes a hex string or a color name; "#FF8800" yields red 255, green 136 and
        // blue 0.
        assertEquals(new Color(255, 136, 0), ui.parseColor("#FF8800").getColor());
        assertEquals(Color.red, ui.parseColor("red").getColor());

        // Collected from here on, so the two setProperty calls below must yield exactly two
        // property events.
        manager.getEventManager().addListener(TSEPropertyChangeEvent.class, this, 1L, e -> events.add((TSEvent) e));
        // Values are given as strings and converted: the width "3" reads back as Integer 3, and
        // the color string as a color.
        ui.setProperty(new TSProperty(TSEPolylineEdgeUI.LINE_WIDTH, "3"));
        ui.setProperty(new TSProperty("lineColor", "#FF8800"));
        assertEquals(3, ui.getLineWidth());
        assertEquals(Integer.valueOf(3), ui.getProperty(TSEPolylineEdgeUI.LINE_WIDTH).getValue());
        assertEquals(new Color(255, 136, 0), ui.getLineColor().getColor());
        assertEquals(2, events.size());
        assertEquals(2, ui.getChangedProperties().size());

        // The clone copies the line width but has no owner, while the original stays owned by
        // edge.
        TSEPolylineEdgeUI copy = (TSEPolylineEdgeUI) ui.clone();
        assertNull(copy.getOwner());
        assertSame(edge, ui.getOwner());
        assertEquals(3, copy.getLineWidth());
    }

    @Test
    void canvasTransformOfANestedObject() {
        // inner sits in parent's child graph; once parent is expanded, inner's position on the
        // main canvas depends on both the nesting and the canvas transform.
        TSENode parent = (TSENode) graph.addNode();
        TSEGraph child = (TSEGraph) parent.addChildGraph();
        TSENode inner = (TSENode) child.addNode();
        TSNestingManager.expand(parent);
        // No canvas transform has been set on the manager yet, so asking for the nested node's
        // canvas transform throws.
        assertThrows(IllegalStateException.class, () -> inner.getUI().getLocalToMainCanvasTransform());

        TSTransform canvas = new TSTransform(0, 0, 100, 100);
        manager.setCanvasTransform(canvas);
        TSTransform local = inner.getUI().getLocalToMainCanvasTransform();
        // The expected device point is found in two steps: the child graph's expanded transform
        // maps inner's center into main-graph coordinates, and the canvas transform then maps that
        // to the device. The UI's single transform must give the same point.
        TSConstPoint world = new TSConstPoint(inner.getLocalCenterX(), inner.getLocalCenterY());
        // A mutable copy, because expandedTransformPoint writes its result into the point it is
        // given.
        com.ralrotro.drawing.geometry.TSPoint main = new com.ralrotro.drawing.geometry.TSPoint(world);
        child.expandedTransformPoint(main);
        assertEquals(canvas.pointToDevice(main), local.pointToDevice(world));
    }

    @Test
    void hiddenNeighboursAreFoundStepByStep() {
        // Builds the chain a to b to c and hides b and c; the edges touching them, edge and bc,
        // are then reported as hidden too.
        TSENode c = (TSENode) graph.addNode();
        TSEEdge bc = (TSEEdge) manager.addEdge(b, c);
        TSEHidingManager hiding = (TSEHidingManager) TSHidingManager.getManager(manager);
        hiding.hide(List.of(b, c), List.of());

        // The second argument limits how many steps the search takes: one step from a reaches b
        // over edge, and two steps also reach c over bc. Results are read from the manager's
        // result lists after each call.
        hiding.findHiddenNeighbors(a, 1L);
        assertEquals(List.of(b), hiding.getResultNodeList());
        assertEquals(List.of(edge), hiding.getResultEdgeList());
        hiding.findHiddenNeighbors(a, 2L);
        assertEquals(List.of(b, c), hiding.getResultNodeList());
        assertEquals(List.of(edge, bc), hiding.getResultEdgeList());

        // Showing b alone with the last argument false leaves edge hidden, so it is still the one
        // hidden edge incident to a.
        hiding.unhide(List.of(b), List.of(), false);
        hiding.findHiddenIncidentEdgeList(a);
        assertEquals(List.of(edge), hiding.getResultEdgeList());
    }

    @Test
    void metaEdgesStandForEdgesIntoACollapsedNodeAndGoWhenItExpands() {
        // b gets a child graph holding c and d and stays collapsed; a to c and a to d cross into
        // that graph, while c to d stays inside it.
        TSEGraph child = (TSEGraph) b.addChildGraph();
        TSENode c = (TSENode) child.addNode();
        TSENode d = (TSENode) child.addNode();
        manager.addEdge(a, c);
        manager.addEdge(a, d);
        manager.addEdge(c, d);
        List<Object> added = new ArrayList<>();
        List<Object> removed = new ArrayList<>();

        // checkMetaEdges fills added with meta edges to create and removed with those to delete;
        // with compression on, the two edges from a into b need one meta edge.
        manager.checkMetaEdges(added, removed);
        assertEquals(1, added.size());
        // The first entry of added is then read as the meta edge, running from a to the collapsed
        // node b.
        manager.updateMetaEdges(added, removed, added);
        TSEEdge metaEdge = (TSEEdge) added.get(0);
        assertTrue(metaEdge.isMetaEdge());
        assertSame(a, metaEdge.getSourceNode());
        assertSame(b, metaEdge.getTargetNode());
        assertEquals(List.of(metaEdge), b.buildIncidentMetaEdgeList());
        // The four flags select which intergraph edges are listed: one combination finds both
        // edges at a and none at b, another finds both at b, and setting the last flag as well
        // finds none at b.
        assertEquals(2, a.buildIncidentIntergraphEdgeList(false, true, false, false).size());
        assertEquals(0, a.buildIncidentIntergraphEdgeList(true, false, true, false).size());
        assertEquals(2, b.buildIncidentIntergraphEdgeList(true, false, true, false).size());
        assertEquals(0, b.buildIncidentIntergraphEdgeList(true, false, true, true).size());

        // With compression off, checking again reports one more meta edge to add and none to
        // remove.
        manager.setCompressMetaEdges(false);
        added.clear();
        manager.checkMetaEdges(added, removed);
        assertEquals(1, added.size());
        assertTrue(removed.isEmpty());

        // Once b is expanded, the meta edge is reported for removal and nothing is added.
        TSNestingManager.expand(b);
        added.clear();
        manager.checkMetaEdges(added, removed);
        assertTrue(added.isEmpty());
        assertEquals(List.of(metaEdge), removed);
    }

    @Test
    void selectionQueriesAndSelectAll() {
        // c lies in b's child graph, so the edge from a to c is an intergraph edge; together with
        // the label, connector and bend, selectAll has objects of several kinds to reach.
        TSENode c = (TSENode) ((TSEGraph) b.addChildGraph()).addNode();
        TSENodeLabel label = (TSENodeLabel) a.addLabel();
        TSEConnector connector = (TSEConnector) a.addConnector();
        TSEEdge intergraphEdge = (TSEEdge) manager.addEdge(a, c);
        edge.addPathNode((com.ralrotro.drawing.TSPEdge) edge.pathEdges().get(0), new TSConstPoint(100, 50));

        // The main graph's selected objects are exactly a, b, edge and label, in that order; c and
        // the intergraph edge are selected as well, but are held in their own graphs.
        manager.selectAll(true);
        assertEquals(List.of(a, b, edge, label), graph.selectedObjects());
        assertTrue(c.isSelected() && intergraphEdge.isSelected());
        // Listed in this order: the main graph, c's graph, then the intergraph.
        assertEquals(List.of(graph, c.getOwnerGraph(), manager.queryIntergraph()), manager.graphsWithSelectedObjects());

        manager.selectAll(false);
        c.setSelected(true);
        // With only c selected, the two flag combinations give different answers.
        assertFalse(manager.hasSelected(true, false));
        assertTrue(manager.hasSelected(false, true));
        assertEquals(List.of(c.getOwnerGraph(), manager.queryIntergraph()), manager.graphsWithSelectedObjects());
        connector.setSelected(true);
        ((TSEPNode) edge.pathNodes().get(0)).setSelected(true);
        // Connectors and path nodes are returned by queries of their own, separate from the
        // graph's selected objects.
        assertEquals(List.of(connector), manager.selectedConnectors());
        assertEquals(edge.pathNodes(), manager.selectedPathNodes(false));

        // Clearing again leaves nothing selected under both flags and a count of zero in the main
        // graph.
        manager.selectAll(false);
        assertFalse(manager.hasSelected(true, true));
        assertEquals(0, graph.numberOfSelectedObjects());
    }
}
