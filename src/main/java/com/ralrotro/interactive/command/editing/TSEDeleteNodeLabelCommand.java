package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.interactive.command.TSCommand;

/**
 * Deletes a label from its node; undo puts it back.
 */
public class TSEDeleteNodeLabelCommand extends TSCommand {

    /**
     * The label to delete.
     */
    TSENodeLabel label;

    /**
     * The node the label belonged to.
     */
    TSDNode owner;

    /**
     * Creates a command that deletes a node label.
     *
     * @param label the label to delete
     */
    public TSEDeleteNodeLabelCommand(TSENodeLabel label) {
        this.label = label;
    }

    protected void doAction() throws Throwable {
        owner = (TSDNode) label.getOwner();
        owner.remove(label);
    }

    protected void undoAction() throws Throwable {
        owner.insert(label);
    }
}
