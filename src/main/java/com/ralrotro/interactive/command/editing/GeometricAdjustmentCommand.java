package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEGraphManager;

import java.util.List;
import java.util.Vector;

/**
 * Moves nodes and bends that come back into a drawing, such as unhidden ones, off the nodes
 * that are already there: each adjusted object that overlaps another node of its graph moves
 * to the right, past that node, until it overlaps none. Undo moves them back.
 * <p>
 * It is not sent to a command manager: the command that brings the objects back runs it from
 * its own do, undo and redo.
 */
public class GeometricAdjustmentCommand {

    /**
     * The graph manager of the adjusted objects.
     */
    TSEGraphManager graphManager;

    /**
     * The nodes and bends to adjust.
     */
    List adjustedNodes;

    /**
     * The gap left between a moved object and the node it is moved past.
     */
    double spacing;

    /**
     * The objects that execute moved.
     */
    List movedObjects;

    /**
     * The centers of the moved objects before they moved, in the coordinates of their graphs.
     */
    List oldCenters;

    /**
     * The centers of the moved objects after they moved, in the coordinates of their graphs.
     */
    List newCenters;

    /**
     * Creates an adjustment of the given nodes.
     *
     * @param graphManager the graph manager of the nodes
     * @param adjustedNodes the nodes and bends to adjust
     * @param spacing the gap left between a moved object and the node it is moved past
     */
    public GeometricAdjustmentCommand(TSEGraphManager graphManager, List adjustedNodes,
            int spacing) {
        this.graphManager = graphManager;
        this.adjustedNodes = adjustedNodes;
        this.spacing = spacing;
    }

    /**
     * Sets the nodes and bends to adjust.
     *
     * @param adjustedNodes the nodes and bends to adjust
     */
    public void setAdjustedNodes(List adjustedNodes) {
        this.adjustedNodes = adjustedNodes;
    }

    /**
     * Moves each adjusted object that overlaps a node that is not adjusted to the right until
     * it overlaps none, and records the moves.
     */
    public void execute() {
        movedObjects = new Vector();
        oldCenters = new Vector();
        newCenters = new Vector();

        for (Object each : adjustedNodes) {
            TSSolidGeometricObject object = (TSSolidGeometricObject) each;
            // A bend lies in the coordinates of the graph its edge is drawn in.
            TSDGraph graph = (object instanceof TSPNode)
                    ? ((TSDEdge) object.getOwner()).getTransformGraph()
                    : (TSDGraph) object.getOwnerGraph();
            TSConstRect bounds = object.getLocalBounds();
            double distance = 0.0;

            // Each step ends right of the node passed, which the object never meets again.
            for (TSConstRect obstacle = findObstacle(graph, bounds); obstacle != null;
                    obstacle = findObstacle(graph, bounds)) {
                double step = obstacle.getRight() - bounds.getLeft() + spacing;
                bounds = new TSConstRect(bounds.getLeft() + step, bounds.getBottom(),
                        bounds.getRight() + step, bounds.getTop());
                distance += step;
            }

            if (distance > 0.0) {
                movedObjects.add(object);
                oldCenters.add(object.getLocalCenter());
                newCenters.add(new TSConstPoint(object.getLocalCenterX() + distance,
                        object.getLocalCenterY()));
            }
        }

        place(newCenters);
    }

    /**
     * Moves the objects back to where they were before the adjustment.
     */
    public void undo() {
        place(oldCenters);
    }

    /**
     * Moves the objects again to where the adjustment put them.
     */
    public void redo() {
        place(newCenters);
    }

    /**
     * Returns the bounds of a node of the graph that is not adjusted and overlaps the given
     * bounds, or null if there is none.
     */
    TSConstRect findObstacle(TSDGraph graph, TSConstRect bounds) {
        for (Object node : graph.nodes()) {
            if (!adjustedNodes.contains(node)) {
                TSConstRect nodeBounds = ((TSSolidGeometricObject) node).getLocalBounds();

                if (nodeBounds.intersects(bounds)) {
                    return nodeBounds;
                }
            }
        }

        return null;
    }

    /**
     * Gives the moved objects the given centers. The graphs update their bounds once, after all
     * of them moved, if the graph manager has them update their bounds at all.
     */
    void place(List centers) {
        boolean boundsUpdating = graphManager.isBoundsUpdatingEnabled();
        graphManager.setBoundsUpdatingEnabled(false);

        for (int i = 0; i < movedObjects.size(); i++) {
            ((TSSolidGeometricObject) movedObjects.get(i)).setLocalCenter(
                    (TSConstPoint) centers.get(i));
        }

        graphManager.setBoundsUpdatingEnabled(boundsUpdating);

        if (boundsUpdating) {
            graphManager.updateBounds();
        }
    }
}
