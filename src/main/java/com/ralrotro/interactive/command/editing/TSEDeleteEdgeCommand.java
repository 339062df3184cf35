package com.ralrotro.interactive.command.editing;

import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.interactive.command.TSCommand;

/**
 * Deletes an edge from its graph; undo puts it back.
 */
public class TSEDeleteEdgeCommand extends TSCommand {

    /**
     * The edge to delete.
     */
    TSEEdge edge;

    /**
     * The graph manager the edge was in.
     */
    TSGraphManager graphManager;

    /**
     * Creates a command that deletes an edge.
     *
     * @param edge the edge to delete
     */
    public TSEDeleteEdgeCommand(TSEEdge edge) {
        this.edge = edge;
    }

    protected void doAction() throws Throwable {
        graphManager = edge.getOwnerGraphManager();
        graphManager.remove(edge);
    }

    protected void undoAction() throws Throwable {
        graphManager.insert(edge);
    }
}
