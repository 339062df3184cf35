/*
 * Exercises the drawing model with no display: where edges are stored, event vetoing, silencing
 * and coalescing, edge bends, clipping points, node shapes, nesting, hiding and bounds upkeep.
 * Each test starts from a fresh manager whose main graph holds node a at the origin and node b at
 * (100, 0). The expected numbers fit nodes that are 40 wide and 40 high and graph margins of 10.
 */
package com.ralrotro.drawing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.util.event.TSEvent;
import com.ralrotro.util.event.TSGroupEventData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class DrawingModelTest {

    TSDGraphManager manager = new TSDGraphManager();
    TSDGraph main = manager.getMainDisplayGraph();
    TSDNode a = (TSDNode) main.addNode();
    TSDNode b = (TSDNode) main.addNode();

    DrawingModelTest() {
        b.setLocalCenter(100, 0);
    }

    @Test
    void edgesLandInTheGraphOfTheirEndsOrTheIntergraph() {
        // With c one level down in b's child graph, edge a–c goes to the manager's intergraph
        // edges and not to main, and the intergraph itself is not listed among the graphs.
        TSDGraph child = (TSDGraph) b.addChildGraph();
        TSDNode c = (TSDNode) child.addNode();
        TSDEdge local = (TSDEdge) manager.addEdge(a, b);
        TSDEdge inter = (TSDEdge) manager.addEdge(a, c);

        assertEquals(List.of(local), main.edges());
        assertEquals(List.of(inter), manager.intergraphEdges());
        assertTrue(inter.isIntergraphEdge());
        assertFalse(manager.graphs().contains(manager.queryIntergraph()));

        // Removing a takes its local and its intergraph edges with it; a still names main as owner
        // graph but reports not owned, and insert puts it back at the end of the node list.
        main.remove(a);
        assertTrue(main.edges().isEmpty());
        assertTrue(manager.intergraphEdges().isEmpty());
        assertSame(main, a.getOwnerGraph());
        assertFalse(a.isOwned());
        main.insert(a);
        assertEquals(List.of(b, a), main.nodes());
    }

    @Test
    void vetoedEventsAreReportedAndSilencedEventsAreLost() {
        List<TSEvent> events = new ArrayList<>();
        // The listener records every graph change event that matches the mask and vetoes it; the
        // same 4L mask is used to create events below.
        manager.getEventManager().addListener(TSGraphChangeEvent.class, this, 4L, e -> {
            events.add((TSEvent) e);
            ((TSEvent) e).veto();
        });
        // Adding the edge fires one event.
        TSDEdge edge = (TSDEdge) manager.addEdge(a, b);
        TSGraphChangeEvent event = new TSGraphChangeEvent(4L, null);

        assertEquals(1, events.size());
        // fireEvent returns false once a listener vetoes; with firing off it returns true and
        // nothing reaches the listener, not even the removal and insertion made in the meantime.
        assertFalse(main.fireEvent(event, true));
        main.setFireEvents(false);
        assertTrue(main.fireEvent(event, true));
        main.remove(edge);
        main.insert(edge);
        main.setFireEvents(true);
        // With firing back on, the next insert fires again, making two events.
        main.insert(a);
        assertEquals(2, events.size());

        // With coalescing on, events are held back; turning it off delivers them as one graph
        // change event whose group data lists each event's data in order, null for the first.
        manager.getEventManager().setCoalesce(true);
        main.fireEvent(event);
        TSGraphChangeEventData second = new TSGraphChangeEventData(b, null, main);
        main.fireEvent(new TSGraphChangeEvent(4L, second));
        assertEquals(2, events.size());
        manager.getEventManager().setCoalesce(false);
        assertEquals(3, events.size());
        assertTrue(events.get(2) instanceof TSGraphChangeEvent);
        assertEquals(Arrays.asList(null, second), ((TSGroupEventData) events.get(2).getData()).getDataList());
        // After the listener is removed, nothing more is recorded.
        manager.getEventManager().removeListener(this);
        main.fireEvent(event);
        assertEquals(3, events.size());
    }

    @Test
    void bendsKeepThePathConsistent() {
        TSDEdge edge = (TSDEdge) manager.addEdge(a, b);
        // The first bend splits the only segment at (30, 50) and the second splits the new second
        // segment at (70, 50), giving a → first → second → b.
        TSPNode first = edge.addLocalPathNode(edge.getPathEdgeAtIndex(0), new TSConstPoint(30, 50));
        TSPNode second = edge.addLocalPathNode(edge.getPathEdgeAtIndex(1), new TSConstPoint(70, 50));

        assertEquals(List.of(first, second), edge.pathNodes());
        assertSame(a, edge.getPathEdgeAtIndex(0).getSourceNode());
        assertSame(second, first.getOutEdge().getTargetNode());
        assertSame(b, second.getOutEdge().getTargetNode());
        assertEquals(new TSConstPoint(70, 50), second.getOutEdge().getLocalSourcePoint());

        // Taking first out joins its segments, leaving two; inserting it back with the returned
        // out edge restores the order.
        TSPEdge outEdge = edge.removePathSegment(first);
        assertEquals(2, edge.pathEdges().size());
        assertSame(second, edge.getPathEdgeAtIndex(0).getTargetNode());
        edge.insertPathSegment(first, outEdge);
        assertEquals(List.of(first, second), edge.pathNodes());
        assertSame(first, edge.getPathEdgeAtIndex(0).getTargetNode());
        assertSame(second, first.getOutEdge().getTargetNode());

        // Discarding every bend leaves one segment from a to b, and the removed path nodes lose
        // their owner.
        edge.discardAllPathNodes();
        assertEquals(1, edge.pathEdges().size());
        assertSame(b, edge.getPathEdgeAtIndex(0).getTargetNode());
        assertNull(first.getOwner());
    }

    @Test
    void clippingFollowsTheShapeAndIsRecalculatedOnlyWhenCalculated() {
        TSDEdge edge = (TSDEdge) manager.addEdge(a, b);
        TSEdgeLabel label = edge.addLabel();
        label.setDistanceFromSource(10);

        // Clipping sits half a node width from each centre, 0 + 20 and 100 − 20, and the label 10
        // past the source clipping point lands at (30, 0).
        assertEquals(new TSConstPoint(20, 0), edge.getSourceClippingPoint());
        assertEquals(new TSConstPoint(80, 0), edge.getTargetClippingPoint());
        assertEquals(new TSConstPoint(30, 0), label.getLocalCenter());

        // Moving b leaves the cached clipping as it was until discardCalculatedClippings, after
        // which a clips straight up at (0, 20); the label moves only on ltUpdateBoundsOfLabels.
        b.setLocalCenter(0, 100);
        assertEquals(new TSConstPoint(20, 0), edge.getSourceClippingPoint());
        edge.discardCalculatedClippings();
        assertEquals(new TSConstPoint(0, 20), edge.getSourceClippingPoint());
        edge.ltUpdateBoundsOfLabels();
        assertEquals(new TSConstPoint(0, 30), label.getLocalCenter());

        // A fixed target clipping of (0.5, 0) lands at (20, 100), half of b's 40 width to the
        // right of its centre at (0, 100).
        edge.setTargetClipping(new EdgeClipping(0.5, 0, false));
        edge.discardCalculatedClippings();
        assertEquals(new TSConstPoint(20, 100), edge.getTargetClippingPoint());
        // An anchor counts as positioned only when it wraps a clipping.
        assertTrue(new ClippingAnchor(edge.getTargetClipping()).isPositioned());
        assertFalse(new ClippingAnchor(null).isPositioned());
    }

    @Test
    void shapesContainAndCrossLikeTheirOutlines() {
        TSOvalShape oval = TSOvalShape.getInstance();
        // For a 20 by 10 oval centred at the origin, a ray to the right meets the outline at half
        // the width, (10, 0); (9, 4) lies in the box but outside the ellipse since 0.81 + 0.64 >
        // 1; and the inner rectangle is 20/√2 wide.
        assertEquals(new TSConstPoint(10, 0), oval.intersection(0, 0, 50, 0, 0, 0, 20, 10));
        assertFalse(oval.contains(new TSConstPoint(9, 4), 0, 0, 20, 10));
        assertEquals(20 / Math.sqrt(2), oval.getCurrentInnerRect(0, 0, 20, 10).getWidth(), 1e-6);

        // The triangle's points are scaled into the 100 by 100 box given with each call, centred
        // at the origin, so a line coming up from (0, -100) first meets the outline at (0, -50),
        // and a segment left of the box meets nothing.
        TSPolygonShape triangle = new TSPolygonShape(List.of(
                new TSConstPoint(0, 0), new TSConstPoint(100, 0), new TSConstPoint(50, 100)));
        assertTrue(triangle.contains(new TSConstPoint(0, 0), 0, 0, 100, 100));
        assertFalse(triangle.contains(new TSConstPoint(-40, 40), 0, 0, 100, 100));
        assertEquals(new TSConstPoint(0, -50), triangle.intersection(0, -100, 0, 0, 0, 0, 100, 100));
        assertNull(triangle.intersection(-100, 60, -60, 60, 0, 0, 100, 100));
    }

    @Test
    void childGraphExpandsAndCollapsesWithItsNode() {
        TSDGraph child = (TSDGraph) b.addChildGraph();
        TSDNode c = (TSDNode) child.addNode();
        TSDNode d = (TSDNode) child.addNode();
        d.setLocalCenter(100, 100);
        List nested = new ArrayList();

        // Before b is expanded, no nested graph is found below main.
        TSNestingManager.buildAllNestedGraphList(main, nested, false);
        assertTrue(nested.isEmpty());
        TSNestingManager.expand(b);
        assertEquals(List.of(main, child), TSNestingManager.getNestedGraphsWithin(main));
        // Expanded, b grows to 180 wide around the same centre so that it contains d, and c's
        // world centre becomes (50, -50).
        assertEquals(160 + 20, b.getLocalWidth(), 1e-9);
        assertEquals(new TSConstPoint(100, 0), b.getLocalCenter());
        assertTrue(b.getLocalBounds().contains(d.getBounds()));
        assertEquals(new TSConstPoint(50, -50), c.getCenter());

        // Moving b carries the child drawing along: a shift of 100 in x takes c from (50, -50) to
        // (150, -50).
        b.setLocalCenter(200, 0);
        assertEquals(new TSConstPoint(150, -50), c.getCenter());
        // Collapsing returns b to its plain width of 40, and the child graph's
        // expandedTransformRect then reports false.
        TSNestingManager.collapse(b);
        assertEquals(40, b.getLocalWidth(), 1e-9);
        assertFalse(child.expandedTransformRect(new com.ralrotro.drawing.geometry.TSRect(0, 0, 1, 1)));
    }

    @Test
    void hiddenObjectsLeaveTheirGraphAndComeBack() {
        TSDEdge edge = (TSDEdge) manager.addEdge(a, b);
        TSHidingManager hiding = TSHidingManager.getManager(manager);

        // Hiding a removes it and its edge from main, and main's left bound moves in to b's left
        // edge minus the margin.
        hiding.hide(List.of(a), List.of());
        assertEquals(List.of(b), main.nodes());
        assertEquals(b.getLocalBounds().getLeft() - main.getTailor().getLeftMargin(),
                main.getLocalBounds().getLeft(), 1e-9);
        assertTrue(main.edges().isEmpty());
        // The hidden edge appears in the result edge list, and getHiddenObjects(main) puts a in
        // the result node list.
        assertEquals(List.of(edge), hiding.getResultEdgeList());
        hiding.getHiddenObjects(main);
        assertEquals(List.of(a), hiding.getResultNodeList());

        // Unhiding with false brings a back without the edge; hiding again and unhiding with true
        // restores both, with a placed after b.
        hiding.unhide(List.of(a), List.of(), false);
        assertTrue(main.edges().isEmpty());
        hiding.hide(List.of(a), List.of());
        hiding.unhide(List.of(a), List.of(), true);
        assertEquals(List.of(b, a), main.nodes());
        assertEquals(List.of(edge), main.edges());

        TSDNode c = (TSDNode) main.addNode();
        manager.addEdge(b, c);
        List hidden = new ArrayList();
        // Hiding b through the graph form leaves only a in main and puts four objects in the list.
        hiding.hide(main, List.of(b), hidden);
        assertEquals(List.of(a), main.nodes());
        assertEquals(4, hidden.size());
    }

    @Test
    void boundsFollowMovesWhileNotified() {
        List<TSEvent> events = new ArrayList<>();
        // Counts drawing change events that match the given mask.
        manager.getEventManager().addListener(TSDrawingChangeEvent.class, this, 8388608L, e -> events.add((TSEvent) e));

        // Moving a to (-100, 0) updates main's bounds at once: 40-wide nodes plus margins of 10
        // span -130 to 130 and -30 to 30. The move fires one event.
        a.setLocalCenter(-100, 0);
        assertTrue(new TSConstRect(-130, -30, 130, 30).equalGeometry(main.getLocalBounds()));
        assertEquals(1, events.size());

        // With geometry change notification off, moving a back leaves the width at 260.
        main.setGeometryChangeNotified(false);
        a.setLocalCenter(0, 0);
        assertEquals(260, main.getWidth(), 1e-9);
        main.setGeometryChangeNotified(true);
        // With bounds updating off at the manager, moving b also leaves the width stale;
        // updateBounds then gives 40 + 20 = 60 because both nodes sit at the origin.
        manager.setBoundsUpdatingEnabled(false);
        b.setLocalCenter(0, 0);
        assertEquals(260, main.getWidth(), 1e-9);
        manager.updateBounds();
        assertEquals(60, main.getWidth(), 1e-9);
        main.remove(a);
        main.remove(b);
        manager.updateBounds();
        // With no nodes left, the updated bounds are empty.
        assertTrue(main.getLocalBounds().isEmpty());
    }
}
