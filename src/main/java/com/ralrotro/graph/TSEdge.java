package com.ralrotro.graph;

/**
 * An edge from a source node to a target node. It lies in the graph of its nodes, or in the
 * intergraph of their manager if they lie in different graphs.
 */
public abstract class TSEdge extends TSGraphMember {

    TSGraphMember sourceNode;

    TSGraphMember targetNode;

    /**
     * Returns the source node.
     */
    public TSGraphMember getSourceNode() {
        return sourceNode;
    }

    /**
     * Returns the target node.
     */
    public TSGraphMember getTargetNode() {
        return targetNode;
    }

    /**
     * Sets the source node.
     */
    public void setSourceNode(TSGraphMember sourceNode) {
        this.sourceNode = sourceNode;
    }

    /**
     * Sets the target node.
     */
    public void setTargetNode(TSGraphMember targetNode) {
        this.targetNode = targetNode;
    }

    /**
     * Returns true if this edge lies in the intergraph.
     */
    public boolean isIntergraphEdge() {
        return getOwnerGraph() != null && getOwnerGraph().isIntergraph();
    }
}
