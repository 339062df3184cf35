package com.ralrotro.interactive.command.editing;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.TSCommand;

import java.util.Iterator;
import java.util.List;

/**
 * Deletes a node, with the edges at it, from its graph; undo puts them back.
 */
public class TSEDeleteNodeCommand extends TSCommand {

    /**
     * The node to delete.
     */
    TSENode node;

    /**
     * The graph the node was in.
     */
    TSGraph graph;

    /**
     * The edges at the node when it was deleted.
     */
    List edges;

    /**
     * Creates a command that deletes a node.
     *
     * @param node the node to delete
     */
    public TSEDeleteNodeCommand(TSENode node) {
        this.node = node;
    }

    protected void doAction() throws Throwable {
        graph = node.getOwnerGraph();
        edges = graph.incidentEdges(node);
        graph.remove(node);
    }

    protected void undoAction() throws Throwable {
        graph.insert(node);

        for (Iterator i = edges.iterator(); i.hasNext();) {
            graph.getOwnerGraphManager().insert((TSEdge) i.next());
        }
    }
}
