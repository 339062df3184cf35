package com.ralrotro.drawing;

import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;

/**
 * A graph of a drawing. Its bounds hold its nodes, edges and labels with the margins of its
 * tailor; they follow changes of the geometry while the graph is notified of them and the graph
 * manager updates bounds. A graph nested in an expanded node has a transform from its own
 * coordinates to those of the node's graph.
 */
public class TSDGraph extends TSGraph {

    TSGraphTailor tailor = new TSGraphTailor();

    TSConstRect bounds = new TSConstRect(0, 0, 0, 0);

    boolean geometryChangeNotified = true;

    TSExpTransform transform = new TSExpTransform();

    protected TSGraphMember newNode() {
        return new TSDNode();
    }

    /**
     * Returns the margins and nested-view spacing of this graph.
     */
    public TSGraphTailor getTailor() {
        return tailor;
    }

    /**
     * Returns the bounds in the coordinates of this graph.
     */
    public TSConstRect getLocalBounds() {
        return bounds;
    }

    /**
     * Returns the bounds in the coordinates of the main display graph.
     */
    public TSConstRect getBounds() {
        TSRect bounds = new TSRect(this.bounds);
        expandedTransformRect(bounds);
        return bounds;
    }

    /**
     * Moves the nodes and bends of this graph, and its bounds, so that the bounds have their
     * center at the given point of this graph.
     */
    public void setCenter(double x, double y) {
        double dx = x - bounds.getCenterX();
        double dy = y - bounds.getCenterY();

        for (Object each : nodes()) {
            TSDNode node = (TSDNode) each;
            node.setLocalCenter(node.getLocalCenterX() + dx, node.getLocalCenterY() + dy);
        }

        for (Object each : edges()) {
            for (Object bend : ((TSDEdge) each).pathNodes()) {
                TSPNode pathNode = (TSPNode) bend;
                pathNode.setLocalCenter(pathNode.getLocalCenterX() + dx, pathNode.getLocalCenterY() + dy);
            }
        }

        bounds = new TSConstRect(bounds.getLeft() + dx, bounds.getBottom() + dy,
                bounds.getRight() + dx, bounds.getTop() + dy);
    }

    /**
     * Returns true if the graph manager lets graphs update their bounds as their geometry
     * changes.
     */
    public boolean isBoundsUpdatingEnabled() {
        return ((TSDGraphManager) getOwnerGraphManager()).isBoundsUpdatingEnabled();
    }

    /**
     * Returns the width of the bounds.
     */
    public double getWidth() {
        return bounds.getWidth();
    }

    /**
     * Returns the height of the bounds.
     */
    public double getHeight() {
        return bounds.getHeight();
    }

    /**
     * Returns true if this graph updates its bounds when its geometry changes.
     */
    public boolean isGeometryChangeNotified() {
        return geometryChangeNotified;
    }

    /**
     * Sets whether this graph updates its bounds when its geometry changes.
     */
    public void setGeometryChangeNotified(boolean notified) {
        geometryChangeNotified = notified;
    }

    /**
     * Called when an object of this graph moved or changed its size.
     */
    void onGeometryChanged() {
        TSDGraphManager manager = (TSDGraphManager) getOwnerGraphManager();

        if (geometryChangeNotified && manager != null && manager.isBoundsUpdatingEnabled()) {
            updateBounds();
        }
    }

    /**
     * Sets the bounds around the nodes, edges and labels, with the margins; those of a graph
     * with none shrink to their center and are empty. A change of the bounds is fired as a
     * drawing change event.
     */
    public void updateBounds() {
        TSRect contents = null;

        for (Object each : nodes()) {
            TSDNode node = (TSDNode) each;
            contents = merge(contents, node.getLocalBounds());

            for (Object label : node.labels()) {
                contents = merge(contents, ((TSLabel) label).getLocalBounds());
            }

            for (Object connector : node.connectors()) {
                contents = merge(contents, ((TSConnector) connector).getLocalBounds());

                for (Object label : ((TSConnector) connector).labels()) {
                    contents = merge(contents, ((TSLabel) label).getLocalBounds());
                }
            }
        }

        for (Object each : edges()) {
            TSDEdge edge = (TSDEdge) each;

            for (TSConstPoint point : edge.pathPoints()) {
                contents = merge(contents, new TSConstRect(point, point));
            }

            for (Object label : edge.labels()) {
                contents = merge(contents, ((TSLabel) label).getLocalBounds());
            }
        }

        TSConstRect oldBounds = bounds;

        if (contents != null) {
            bounds = new TSConstRect(contents.getLeft() - tailor.getLeftMargin(),
                    contents.getBottom() - tailor.getBottomMargin(),
                    contents.getRight() + tailor.getRightMargin(),
                    contents.getTop() + tailor.getTopMargin());
        } else {
            bounds = new TSConstRect(oldBounds.getCenterX(), oldBounds.getCenterY(),
                    oldBounds.getCenterX(), oldBounds.getCenterY());
        }

        if (!bounds.equalGeometry(oldBounds)) {
            fireEvent(new TSDrawingChangeEvent(8388608L, new TSDrawingChangeEventData(this, oldBounds, bounds)));
        }
    }

    static TSRect merge(TSRect contents, TSConstRect rect) {
        if (contents == null) {
            return new TSRect(rect);
        }
        contents.merge(rect);
        return contents;
    }

    /**
     * Returns a point of the given graph in the coordinates of the main display graph; the point
     * itself if there is no graph.
     */
    static TSConstPoint toMainDisplayGraph(TSGraph graph, TSConstPoint localPoint) {
        TSPoint point = new TSPoint(localPoint);

        if (graph != null) {
            ((TSDGraph) graph).expandedTransformPoint(point);
        }

        return point;
    }

    /**
     * Returns the area of this graph that is shown: for a graph nested in an expanded node, the
     * inside of the node, in this graph's coordinates; else its bounds.
     */
    public TSConstRect getLocalFrameBounds() {
        TSGraphMember parent = getParent();

        if (parent instanceof TSDNode && ((TSDNode) parent).isExpanded()) {
            TSConstRect nodeBounds = ((TSDNode) parent).getLocalBounds();
            TSRect frame = new TSRect(nodeBounds.getLeft() + tailor.getLeftNestedViewSpacing(),
                    nodeBounds.getBottom() + tailor.getBottomNestedViewSpacing(),
                    nodeBounds.getRight() - tailor.getRightNestedViewSpacing(),
                    nodeBounds.getTop() - tailor.getTopNestedViewSpacing());
            transform.inverseTransformRect(frame, frame);
            return frame;
        }

        return new TSRect(bounds);
    }

    /**
     * Returns the area of this graph that is shown, in the coordinates of the main display
     * graph.
     */
    public TSConstRect getFrameBounds() {
        TSRect frame = new TSRect(getLocalFrameBounds());
        expandedTransformRect(frame);
        return frame;
    }

    /**
     * Returns a copy of the transform from this graph's coordinates to those of the graph of the
     * node it is nested in.
     */
    public TSExpTransform getClonedTransform() {
        return new TSExpTransform(transform);
    }

    /**
     * Sets the transform from this graph's coordinates to those of the graph of the node it is
     * nested in.
     */
    public void updateTransform(TSExpTransform transform) {
        this.transform = new TSExpTransform(transform);
    }

    /**
     * Returns the transform from this graph's coordinates to those of the main display graph,
     * through the graphs this one is nested in; or null if a node on the way is not expanded.
     */
    public TSExpTransform getLocalToMainDisplayGraphTransform() {
        TSExpTransform result = new TSExpTransform();
        TSDGraphManager manager = (TSDGraphManager) getOwnerGraphManager();
        TSDGraph graph = this;

        while (graph.getParent() != null && (manager == null || graph != manager.getMainDisplayGraph())) {
            if (!(graph.getParent() instanceof TSDNode) || !((TSDNode) graph.getParent()).isExpanded()) {
                return null;
            }

            TSExpTransform outer = new TSExpTransform(graph.transform);
            outer.concatenate(result);
            result = outer;
            graph = (TSDGraph) graph.getParent().getOwnerGraph();
        }

        return result;
    }

    /**
     * Maps a point from this graph's coordinates to those of the main display graph; it stays
     * if a node on the way is not expanded.
     */
    public void expandedTransformPoint(TSPoint point) {
        TSExpTransform toMain = getLocalToMainDisplayGraphTransform();

        if (toMain != null) {
            toMain.transformPoint(point, point);
        }
    }

    /**
     * Maps a point from the coordinates of the main display graph to those of this graph; it
     * stays if a node on the way is not expanded.
     */
    public void inverseExpandedTransformPoint(TSPoint point) {
        TSExpTransform toMain = getLocalToMainDisplayGraphTransform();

        if (toMain != null) {
            toMain.inverseTransformPoint(point, point);
        }
    }

    /**
     * Maps a rectangle from this graph's coordinates to those of the main display graph.
     *
     * @return false, with the rectangle unchanged, if a node on the way is not expanded
     */
    public boolean expandedTransformRect(TSRect rect) {
        TSExpTransform toMain = getLocalToMainDisplayGraphTransform();

        if (toMain != null) {
            toMain.transformRect(rect, rect);
        }

        return toMain != null;
    }

    /**
     * Maps a rectangle from the coordinates of the main display graph to those of this graph.
     *
     * @return false, with the rectangle unchanged, if a node on the way is not expanded
     */
    public boolean inverseExpandedTransformRect(TSRect rect) {
        TSExpTransform toMain = getLocalToMainDisplayGraphTransform();

        if (toMain != null) {
            toMain.inverseTransformRect(rect, rect);
        }

        return toMain != null;
    }
}
