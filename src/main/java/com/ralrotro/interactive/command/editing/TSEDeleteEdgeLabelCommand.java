package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.interactive.command.TSCommand;

/**
 * Deletes a label from its edge; undo puts it back.
 */
public class TSEDeleteEdgeLabelCommand extends TSCommand {

    /**
     * The label to delete.
     */
    TSEEdgeLabel label;

    /**
     * The edge the label belonged to.
     */
    TSDEdge owner;

    /**
     * Creates a command that deletes a edge label.
     *
     * @param label the label to delete
     */
    public TSEDeleteEdgeLabelCommand(TSEEdgeLabel label) {
        this.label = label;
    }

    protected void doAction() throws Throwable {
        owner = (TSDEdge) label.getOwner();
        owner.remove(label);
    }

    protected void undoAction() throws Throwable {
        owner.insert(label);
    }
}
