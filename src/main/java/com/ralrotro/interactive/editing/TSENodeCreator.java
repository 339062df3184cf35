package com.ralrotro.interactive.editing;

import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;

/**
 * Makes the nodes that the create node tool and the add node command add, for an application
 * whose nodes are more than a graph's default node.
 */
public interface TSENodeCreator {

    /**
     * Creates a node and adds it to the graph.
     *
     * @return the new node
     */
    TSENode addNode(TSEGraph graph);
}
