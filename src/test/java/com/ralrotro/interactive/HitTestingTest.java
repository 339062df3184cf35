/*
 * Exercises TSHitTesting against a small drawing: nodes a and b joined by a straight edge and by
 * an edge bent at (100, 100), a label and a connector on b, and an expanded node parent whose
 * child graph holds nested. Each test gets a fresh drawing from the field initialisers and the
 * constructor. These fit the drawing into a Swing canvas and hand its transform and preference
 * data to the hit tester, which lets pixel tolerances be turned into world distances. The tests
 * then query world points and rectangles and check which object, grapple or graph comes back, or
 * that nothing does.
 */
package com.ralrotro.interactive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrotro.canvas.swing.TSBaseSwingCanvas;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEPNode;
import com.ralrotro.graphicaldrawing.TSTransform;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class HitTestingTest {

    TSEGraphManager manager = new TSEGraphManager();
    TSEGraph graph = (TSEGraph) manager.getMainDisplayGraph();
    TSENode a = node(graph, 0, 0);
    TSENode b = node(graph, 200, 0);
    TSENode parent = node(graph, 100, -150);
    TSENode nested = node((TSEGraph) parent.addChildGraph(), 0, 0);
    TSEEdge straight = (TSEEdge) manager.addEdge(a, b);
    /**
     * Both edges run from a to b. The bend on bent splits its path into two path edges: index 0
     * from a at (0, 0) to (100, 100), and index 1 from there to b at (200, 0).
     */
    TSEEdge bent = (TSEEdge) manager.addEdge(a, b);
    TSEPNode bend = (TSEPNode) bent.addPathNode(bent.getPathEdgeAtIndex(0), new TSConstPoint(100, 100));
    TSENodeLabel label = (TSENodeLabel) b.addLabel();
    TSEConnector connector = (TSEConnector) b.addConnector();
    TSBaseSwingCanvas canvas = new TSBaseSwingCanvas(manager, true);
    TSTransform transform = canvas.getTransform();
    TSHitTesting hitTesting = new TSHitTesting(canvas);

    HitTestingTest() {
        // Expanding parent lets the nested test find nested inside parent's frame.
        TSNestingManager.expand(parent);
        label.setTag("label");
        // Places the label 40 units above the centre of b.
        label.setLocalCenter(200, -40);
        // At (220, 0) the connector overlaps b, so the list query at that point returns both of
        // them.
        connector.setLocalCenter(220, 0);
        // Bounds are recomputed after the moves, so fitInCanvas works from the final extent.
        manager.updateBounds();
        canvas.fitInCanvas(false);
        // The hit tester needs the canvas transform to turn pixel tolerances into world units, and
        // the preference data to read the tolerance itself.
        hitTesting.setTransform(transform);
        hitTesting.setPreferenceData(canvas.getPreferenceData());
    }

    static TSENode node(TSEGraph graph, double x, double y) {
        TSENode node = (TSENode) graph.addNode();
        node.setLocalCenter(x, y);
        return node;
    }

    @Test
    void findsEachKindOfObjectAtAPointAndNothingOnAnEmptySpot() {
        assertSame(a, hitTesting.getNodeAt(new TSConstPoint(5, 5), null, true));
        assertSame(bend, hitTesting.getPathNodeAt(new TSConstPoint(100, 100), null, true));
        // (60, 60) lies on the first leg of bent, where y = x, and (140, 60) lies on the second
        // leg, where y = 200 - x.
        assertSame(bent, hitTesting.getEdgeAt(new TSConstPoint(60, 60), null, true));
        assertSame(bent.getPathEdgeAtIndex(1), hitTesting.getPathEdgeAt(new TSConstPoint(140, 60), null, true));
        assertSame(label, hitTesting.getNodeLabelAt(label.getCenter(), null, true));
        assertSame(connector, hitTesting.getConnectorAt(new TSConstPoint(220, 0), null, true));
        // The connector lies over the border of its node and is found first.
        assertSame(connector, hitTesting.getGraphObjectAt(new TSConstPoint(220, 0), null, true));
        // (200, 10) is inside b but off the connector, so b itself is returned.
        assertSame(b, hitTesting.getGraphObjectAt(new TSConstPoint(200, 10), null, true));
        assertEquals(Set.of(b, connector), Set.copyOf(hitTesting.getGraphObjectListAt(new TSConstPoint(220, 0), null, true)));

        TSConstPoint empty = new TSConstPoint(60, -60);
        assertNull(hitTesting.getGraphObjectAt(empty, null, true));
        assertNull(hitTesting.getNodeAt(empty, null, true));
        // Where no object is hit, getGraphAt still returns the graph that contains the point.
        assertSame(graph, hitTesting.getGraphAt(empty, null));
    }

    @Test
    void edgesAreHitWithinTheToleranceOfThePreferences() {
        // pixel is the world length of one screen pixel under the fitted transform, so the checks
        // hold at whatever zoom fitInCanvas chose.
        double pixel = transform.widthToWorld(1);
        assertSame(straight, hitTesting.getEdgeAt(new TSConstPoint(100, pixel), null, true));
        // One pixel off the straight edge along y = 0 is a hit at the default tolerance, but six
        // pixels off is not.
        assertNull(hitTesting.getEdgeAt(new TSConstPoint(100, 6 * pixel), null, true));

        // With the tolerance preference set to 20, the six-pixel point hits, and the world
        // tolerance comes out as ten pixels, which is half the preference value.
        new TSInteractivePreferenceTailor(canvas.getPreferenceData()).setHitTolerance(20);
        assertSame(straight, hitTesting.getEdgeAt(new TSConstPoint(100, 6 * pixel), null, true));
        assertEquals(10 * pixel, hitTesting.getWorldHitTolerance(), 1e-9);
    }

    @Test
    void nestedGraphsAreSearchedOnlyWhenAskedFor() {
        TSConstPoint inside = nested.getCenter();
        assertSame(nested, hitTesting.getNodeAt(inside, null, true));
        // With the last argument false, the search stays in the top graph and returns parent,
        // whose frame contains the point.
        assertSame(parent, hitTesting.getNodeAt(inside, null, false));
        // parent is expanded and is found, while a at (0, 0) is not expanded, so the second call
        // returns null.
        assertSame(parent, hitTesting.getExpandedNodeAt(inside, null, true));
        assertNull(hitTesting.getExpandedNodeAt(new TSConstPoint(0, 0), null, true));
        assertSame(parent.getChildGraph(), hitTesting.getGraphAt(inside, null));
        TSConstRect frame = parent.getBounds();
        // Inside parent's frame the innermost graph is its child graph, but a point one unit
        // inside the frame's left edge still gives the main graph.
        assertSame(graph, hitTesting.getGraphAt(new TSConstPoint(frame.getLeft() + 1, frame.getCenterY()), null));
    }

    @Test
    void findsAllObjectsInARectangle() {
        List nodes = new ArrayList();
        List edges = new ArrayList();
        List labels = new ArrayList();
        // The rectangle around the origin reaches a and the first stretch of both edges, which
        // start at a, but not b or the label on b. null is passed for the kinds of object that are
        // not checked.
        hitTesting.findObjectsIntersectingRect(new TSConstRect(-30, -30, 50, 30), null, true, nodes, edges,
                null, labels, null, null, null, null);
        assertEquals(List.of(a), nodes);
        assertEquals(Set.of(straight, bent), Set.copyOf(edges));
        assertTrue(labels.isEmpty());
    }

    @Test
    void grapplesOfSelectedObjects() {
        TSConstRect bounds = a.getBounds();
        TSConstPoint corner = new TSConstPoint(bounds.getLeft(), bounds.getTop());
        // While a is not selected, its corner gives grapple 0.
        assertEquals(0, hitTesting.getGrappleAt(corner, null, true));

        a.setSelected(true);
        // Once a is selected, its top-left corner gives grapple 9, while its centre gives 0 and no
        // owner.
        assertEquals(9, hitTesting.getGrappleAt(corner, null, true));
        assertSame(a, hitTesting.getOwnerOfGrappleAt(corner, null, true));
        assertEquals(4, hitTesting.getGrappleAt(new TSConstPoint(bounds.getRight(), 0), null, true));
        assertEquals(0, hitTesting.getGrappleAt(new TSConstPoint(0, 0), null, true));
        assertNull(hitTesting.getOwnerOfGrappleAt(new TSConstPoint(0, 0), null, true));
    }
}
