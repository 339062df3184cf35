package com.ralrotro.drawing;

/**
 * A path node: a bend of an edge, between the path edge that enters it and the one that leaves
 * it. Its owner is the edge.
 */
public class TSPNode extends TSGNode {

    TSPEdge outEdge;

    /**
     * Creates a path node in no edge.
     */
    public TSPNode() {
    }

    /**
     * Returns the path edge that leaves this path node.
     */
    public TSPEdge getOutEdge() {
        return outEdge;
    }

    /**
     * Returns true if this path node can be seen: it and its edge are visible and in a graph.
     */
    public boolean isViewable() {
        return isVisible() && isOwned() && getOwner() instanceof TSDEdge
                && ((TSDEdge) getOwner()).isVisible() && ((TSDEdge) getOwner()).isOwned();
    }

    /**
     * Returns the graph in whose coordinates the bend lies, the transform graph of its edge.
     */
    public TSDGraph getTransformGraph() {
        return ((TSDEdge) getOwner()).getTransformGraph();
    }

    /**
     * Moves the bend and the labels of its edge with it.
     */
    public void setLocalCenter(double x, double y) {
        super.setLocalCenter(x, y);

        if (getOwner() instanceof TSDEdge && isOwned()) {
            ((TSDEdge) getOwner()).pathChanged();
        }
    }
}
