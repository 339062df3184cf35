/*
 * Checks the random layout on a drawing with a nested graph, labels and bends. The area of each
 * graph is measured first, and each node must then end up within its own graph's area, counted
 * from 0. The same test checks that a is resized to 40 x 40, that the labels land in the main
 * area, that the bends are removed, that edges clip on the node border, and that a single drawing
 * change event fires with event firing and bounds updating still on. A second test checks that an
 * empty graph is left as it is.
 */
package com.ralrotro.service.layout.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.util.event.TSEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TSRandomLayoutTest {

    /**
     * The range is half-open: 0 is allowed, but the width or height itself is not. The message
     * shows the point and the area.
     */
    static void assertInArea(TSConstPoint point, double width, double height) {
        assertTrue(point.getX() >= 0 && point.getX() < width && point.getY() >= 0 && point.getY() < height,
                point + " outside " + width + " x " + height);
    }

    /**
     * True when the point lies within the rectangle grown by e on every side and lies within e of
     * at least one of the four sides. The y tests treat top as the larger value. With left 0,
     * right 40, bottom 0 and top 40, the point (40, 12) is on the border, but (20, 20) is not.
     */
    static boolean onBorder(TSConstPoint point, TSConstRect rect) {
        double e = 1e-6;
        boolean inside = point.getX() >= rect.getLeft() - e && point.getX() <= rect.getRight() + e
                && point.getY() >= rect.getBottom() - e && point.getY() <= rect.getTop() + e;
        return inside && (Math.abs(point.getX() - rect.getLeft()) < e || Math.abs(point.getX() - rect.getRight()) < e
                || Math.abs(point.getY() - rect.getBottom()) < e || Math.abs(point.getY() - rect.getTop()) < e);
    }

    @Test
    void layoutPlacesEveryNodeAndLabelInItsGraphAndStraightensEdges() {
        TSDGraphManager manager = new TSDGraphManager();
        TSDGraph main = manager.getMainDisplayGraph();
        TSDNode a = (TSDNode) main.addNode();
        TSDNode b = (TSDNode) main.addNode();
        a.setLocalSizeInternal(80, 60);
        b.setLocalCenter(300, 200);
        TSDGraph child = (TSDGraph) b.addChildGraph();
        TSDNode c = (TSDNode) child.addNode();
        TSDNode d = (TSDNode) child.addNode();
        // c and d start far in negative coordinates, so their in-area checks show that the layout
        // moved them.
        c.setLocalCenter(-500, -500);
        d.setLocalCenter(-400, -450);
        TSNestingManager.expand(b);

        TSNodeLabel nodeLabel = a.addLabel();
        // The labels start far outside the drawing, so their in-area checks show that they were
        // moved.
        nodeLabel.setLocalCenter(1000, 1000);
        TSConnectorLabel connectorLabel = a.addConnector().addLabel();
        connectorLabel.setLocalCenter(1000, 1000);
        TSDEdge edge = (TSDEdge) manager.addEdge(a, b);
        edge.addLocalPathNode(edge.getPathEdgeAtIndex(0), new TSConstPoint(150, -500));
        TSEdgeLabel edgeLabel = edge.addLabel();
        edgeLabel.setLocalCenter(1000, 1000);
        TSDEdge interEdge = (TSDEdge) manager.addEdge(c, a);
        interEdge.addLocalPathNode(interEdge.getPathEdgeAtIndex(0), new TSConstPoint(-400, -400));
        manager.updateBounds();
        edge.getSourceClipping();

        Map<TSDGraph, TSConstSize> areas = new HashMap<>();
        for (TSDGraph graph : TSNestingManager.getNestedGraphsWithin(main)) {
            // Sizes are truncated to int. They are measured before the layout and keyed by graph,
            // for the main graph and b's child graph.
            areas.put(graph, new TSConstSize((int) graph.getWidth(), (int) graph.getHeight()));
        }
        List<TSEvent> events = new ArrayList<>();
        manager.getEventManager().addListener(TSDrawingChangeEvent.class, this, -1L, e -> events.add((TSEvent) e));

        new TSRandomLayout().layout(manager);

        assertEquals(2, areas.size());
        for (TSDGraph graph : areas.keySet()) {
            for (Object node : graph.nodes()) {
                assertInArea(((TSDNode) node).getLocalCenter(), areas.get(graph).getWidth(), areas.get(graph).getHeight());
                assertTrue(graph.getLocalBounds().contains(((TSDNode) node).getLocalBounds()));
            }
        }
        assertTrue(b.getBounds(4).contains(c.getBounds(4)) && b.getBounds(4).contains(d.getBounds(4)));
        // a was set to 80 x 60 above, but it is expected at 40 x 40 after the layout.
        assertEquals(new TSConstSize(40, 40), new TSConstSize(a.getLocalWidth(), a.getLocalHeight()));
        TSConstSize mainArea = areas.get(main);
        assertInArea(nodeLabel.getLocalCenter(), mainArea.getWidth(), mainArea.getHeight());
        assertInArea(connectorLabel.getLocalCenter(), mainArea.getWidth(), mainArea.getHeight());
        assertInArea(edgeLabel.getLocalCenter(), mainArea.getWidth(), mainArea.getHeight());
        assertEquals(0, edge.numberOfPathNodes());
        assertEquals(0, interEdge.numberOfPathNodes());
        assertTrue(onBorder(edge.getSourceClippingPoint(), a.getLocalBounds()));
        // The layout is expected to fire one drawing change event in all, not one for each moved
        // object.
        assertEquals(1, events.size());
        assertEquals(16777216L, events.get(0).getType());
        assertTrue(manager.getEventManager().isFiringEvents());
        assertTrue(manager.isBoundsUpdatingEnabled());
    }

    @Test
    void emptyGraphIsLeftAsItIs() {
        TSDGraphManager manager = new TSDGraphManager();
        TSDGraph graph = manager.getMainDisplayGraph();
        TSConstRect bounds = graph.getLocalBounds();

        // Running the layout on an empty graph must keep its bounds geometry and add no nodes.
        new TSRandomLayout(2).layout(graph);

        assertTrue(bounds.equalGeometry(graph.getLocalBounds()));
        assertEquals(0, graph.numberOfNodes());
    }
}
