package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSEdge;

/**
 * A path edge: a straight piece of an edge, between its end nodes and bends. Its owner is the
 * edge.
 */
public class TSPEdge extends TSEdge {

    /**
     * Creates a path edge of the given edge.
     */
    public TSPEdge(TSDEdge owner) {
        setOwner(owner);
    }

    /**
     * Returns where this piece starts, in the coordinates of the edge's transform graph: a bend's
     * center, or the source clipping point.
     */
    public TSConstPoint getLocalSourcePoint() {
        if (getSourceNode() instanceof TSPNode) {
            return ((TSPNode) getSourceNode()).getLocalCenter();
        }
        return ((TSDEdge) getOwner()).getSourceClippingPoint();
    }

    /**
     * Returns where this piece ends, in the coordinates of the edge's transform graph: a bend's
     * center, or the target clipping point.
     */
    public TSConstPoint getLocalTargetPoint() {
        if (getTargetNode() instanceof TSPNode) {
            return ((TSPNode) getTargetNode()).getLocalCenter();
        }
        return ((TSDEdge) getOwner()).getTargetClippingPoint();
    }

    /**
     * Returns where this piece starts, in the coordinates of the main display graph.
     */
    public TSConstPoint getSourcePoint() {
        return TSDGraph.toMainDisplayGraph(((TSDEdge) getOwner()).getTransformGraph(), getLocalSourcePoint());
    }

    /**
     * Returns where this piece ends, in the coordinates of the main display graph.
     */
    public TSConstPoint getTargetPoint() {
        return TSDGraph.toMainDisplayGraph(((TSDEdge) getOwner()).getTransformGraph(), getLocalTargetPoint());
    }
}
