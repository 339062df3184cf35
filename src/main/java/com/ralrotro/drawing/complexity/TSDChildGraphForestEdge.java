package com.ralrotro.drawing.complexity;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;

/**
 * The link from a node to the graph nested in it, in the forest of nested graphs; it carries
 * what the node keeps about itself while it is expanded.
 */
public class TSDChildGraphForestEdge {

    TSDNode node;

    TSDGraph childGraph;

    Object expandedNodeExtension;

    /**
     * Creates the link from a node to its child graph.
     */
    public TSDChildGraphForestEdge(TSDNode node, TSDGraph childGraph) {
        this.node = node;
        this.childGraph = childGraph;
    }

    /**
     * Returns what the node keeps about itself while it is expanded, or null.
     */
    public Object getExpandedNodeExtension() {
        return expandedNodeExtension;
    }

    /**
     * Sets what the node keeps about itself while it is expanded.
     */
    public void setExpandedNodeExtension(Object extension) {
        expandedNodeExtension = extension;
    }
}
