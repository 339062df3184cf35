package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.complexity.TSDChildGraphForestEdge;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graph.TSGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a drawing, with its labels and connectors, which move with it. Its original size is
 * the size it was given; expanding it around its child graph changes its size only.
 */
public class TSDNode extends TSGNode {

    double originalWidth = 40;

    double originalHeight = 40;

    List labels = new ArrayList();

    List connectors = new ArrayList();

    boolean expanded;

    TSDChildGraphForestEdge childGraphForestEdge;

    /**
     * Creates a node of 40 by 40 at the origin.
     */
    public TSDNode() {
        width = originalWidth;
        height = originalHeight;
    }

    /**
     * Creates a label of the kind this node holds, in no node.
     */
    protected TSNodeLabel newLabel() {
        return new TSNodeLabel();
    }

    /**
     * Creates a connector of the kind this node holds, in no node.
     */
    protected TSConnector newConnector() {
        return new TSConnector();
    }

    /**
     * Returns the labels.
     */
    public List labels() {
        return labels;
    }

    /**
     * Returns the number of labels.
     */
    public int numberOfLabels() {
        return labels.size();
    }

    /**
     * Creates a label at the center of this node and inserts it.
     *
     * @return the new label
     */
    public TSNodeLabel addLabel() {
        TSNodeLabel label = newLabel();
        label.setLocalCenter(centerX, centerY);
        insert(label);
        return label;
    }

    /**
     * Inserts a label into this node.
     */
    public void insert(TSNodeLabel label) {
        labels.add(label);
        label.onInsert(this);
    }

    /**
     * Removes a label from this node; the label keeps it as owner.
     */
    public void remove(TSNodeLabel label) {
        if (labels.remove(label)) {
            label.onRemove(this);
        }
    }

    /**
     * Returns the connectors.
     */
    public List connectors() {
        return connectors;
    }

    /**
     * Returns the number of connectors.
     */
    public int numberOfConnectors() {
        return connectors.size();
    }

    /**
     * Creates a connector at the center of this node and inserts it.
     *
     * @return the new connector
     */
    public TSConnector addConnector() {
        TSConnector connector = newConnector();
        connector.setLocalCenter(centerX, centerY);
        connectors.add(connector);
        connector.onInsert(this);
        return connector;
    }

    /**
     * Moves the node with its labels and connectors, and the graph nested in it if it is
     * expanded.
     */
    public void setLocalCenter(double x, double y) {
        double dx = x - centerX;
        double dy = y - centerY;

        for (Object label : labels) {
            TSNodeLabel nodeLabel = (TSNodeLabel) label;
            nodeLabel.setLocalCenter(nodeLabel.centerX + dx, nodeLabel.centerY + dy);
        }

        for (Object connector : connectors) {
            ((TSConnector) connector).moveBy(dx, dy);
        }

        super.setLocalCenter(x, y);
        refitChildGraph();
    }

    /**
     * Returns the bounds, in the coordinates of the main display graph, of the parts the mask
     * names: 4 the node, 1 its labels, 2 its connectors with their labels. With none of them
     * it is the node's center.
     */
    public TSConstRect getBounds(int mask) {
        TSRect bounds = new TSRect(centerX, centerY, centerX, centerY);

        if ((mask & 4) != 0) {
            bounds.merge(getLocalBounds());
        }

        if ((mask & 1) != 0) {
            for (Object label : labels) {
                bounds.merge(((TSLabel) label).getLocalBounds());
            }
        }

        if ((mask & 2) != 0) {
            for (Object connector : connectors) {
                bounds.merge(((TSConnector) connector).getLocalBounds());

                for (Object label : ((TSConnector) connector).labels()) {
                    bounds.merge(((TSLabel) label).getLocalBounds());
                }
            }
        }

        if (getOwnerGraph() != null) {
            ((TSDGraph) getOwnerGraph()).expandedTransformRect(bounds);
        }

        return bounds;
    }

    /**
     * Sets the size, which becomes the original size as well.
     */
    public void setLocalSize(double width, double height) {
        originalWidth = width;
        originalHeight = height;
        setLocalSizeInternal(width, height);
    }

    /**
     * Sets the size and leaves the original size.
     */
    public void setLocalSizeInternal(double width, double height) {
        super.setLocalSize(width, height);
        refitChildGraph();
    }

    /**
     * Sets the size and leaves the original size.
     */
    public void setLocalSizeInternal(TSConstSize size) {
        setLocalSizeInternal(size.getWidth(), size.getHeight());
    }

    /**
     * Sets the center and the size from the given bounds and leaves the original size.
     */
    public void setLocalBoundsInternal(TSConstRect bounds) {
        // The size is set directly, so the move below updates the bounds and the child graph once.
        width = bounds.getWidth();
        height = bounds.getHeight();
        setLocalCenter(bounds.getCenterX(), bounds.getCenterY());
    }

    /**
     * Returns the size the node was given, before any expanding.
     */
    public TSConstSize getOriginalSize() {
        return new TSConstSize(originalWidth, originalHeight);
    }

    /**
     * Returns the size the node was given, before any expanding.
     */
    public TSConstSize getLocalOriginalSize() {
        return getOriginalSize();
    }

    /**
     * Sets the original size only.
     */
    public void setLocalOriginalSize(TSConstSize size) {
        originalWidth = size.getWidth();
        originalHeight = size.getHeight();
    }

    /**
     * Nests a new graph in this node, linked to it by a child graph forest edge.
     */
    public TSGraph addChildGraph() {
        TSGraph graph = super.addChildGraph();
        childGraphForestEdge = new TSDChildGraphForestEdge(this, (TSDGraph) graph);
        return graph;
    }

    /**
     * Returns the link to the child graph, or null if there is none.
     */
    public TSDChildGraphForestEdge getChildGraphForestEdge() {
        return childGraphForestEdge;
    }

    /**
     * Returns true if the child graph is shown inside this node.
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Records whether the child graph is shown inside this node; the nesting manager expands and
     * collapses nodes.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Fits the child graph into the node again after the node moved or changed its size.
     */
    void refitChildGraph() {
        if (expanded && hasChildGraph()) {
            ((TSDGraph) childGraph).updateTransform(TSNestingManager.fitToNestedGraph(this));
        }
    }

    /**
     * Returns a new list of the edges, in this node's graph and in the intergraph, whose target
     * is this node.
     */
    public List inEdges() {
        return edgesWithEnd(false);
    }

    /**
     * Returns a new list of the edges, in this node's graph and in the intergraph, whose source
     * is this node.
     */
    public List outEdges() {
        return edgesWithEnd(true);
    }

    /**
     * Returns a new list of the edges at this node that are hidden: out of the drawing, but
     * still attached to it.
     */
    public List disconnectedEdges() {
        List result = new ArrayList();
        TSDGraphManager manager = (TSDGraphManager) getOwnerGraphManager();

        if (manager != null) {
            for (TSGraph graph : new TSGraph[] {getOwnerGraph(), manager.queryIntergraph()}) {
                if (graph != null) {
                    manager.getHidingManager().getHiddenObjects((TSDGraph) graph);

                    for (Object edge : manager.getHidingManager().getResultEdgeList()) {
                        if (((TSDEdge) edge).getSourceNode() == this || ((TSDEdge) edge).getTargetNode() == this) {
                            result.add(edge);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns a new list of the edges at this node chosen by a mask: 1 for the in-edges, 2 for
     * the out-edges, 16 for both. A loop is listed once.
     */
    public List buildInOutEdges(int mask) {
        List result = ((mask & 17) != 0) ? inEdges() : new ArrayList();

        if ((mask & 18) != 0) {
            for (Object edge : outEdges()) {
                if (!result.contains(edge)) {
                    result.add(edge);
                }
            }
        }
        return result;
    }

    /**
     * Makes the edges at this node, hidden ones included, meet its outline anew: their
     * calculated clippings are dropped, to be calculated from the current shape, and their
     * labels placed again.
     */
    public void adjustIncidentClippings() {
        List edges = buildInOutEdges(16);
        edges.addAll(disconnectedEdges());
        TSDEdge.adjustClippings(edges);
    }

    /**
     * Returns the edges in this node's graph and the intergraph whose source, or target, is
     * this node.
     */
    List edgesWithEnd(boolean source) {
        List result = new ArrayList();

        if (getOwnerGraph() != null && isOwned()) {
            for (Object edge : getOwnerGraph().incidentEdges(this)) {
                if ((source ? ((TSDEdge) edge).getSourceNode() : ((TSDEdge) edge).getTargetNode()) == this) {
                    result.add(edge);
                }
            }
        }
        return result;
    }
}
