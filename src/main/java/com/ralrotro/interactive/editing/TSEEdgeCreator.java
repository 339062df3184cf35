package com.ralrotro.interactive.editing;

import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;

/**
 * Makes the edges that the create edge tool and the add edge command add, for an application
 * whose edges are more than a graph manager's default edge.
 */
public interface TSEEdgeCreator {

    /**
     * Creates an edge between two nodes and adds it to the graph manager.
     *
     * @return the new edge
     */
    TSEEdge addEdge(TSEGraphManager graphManager, TSENode sourceNode, TSENode targetNode);
}
