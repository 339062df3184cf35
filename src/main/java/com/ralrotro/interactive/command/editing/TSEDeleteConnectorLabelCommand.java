package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.interactive.command.TSCommand;

/**
 * Deletes a label from its connector; undo puts it back.
 */
public class TSEDeleteConnectorLabelCommand extends TSCommand {

    /**
     * The label to delete.
     */
    TSEConnectorLabel label;

    /**
     * The connector the label belonged to.
     */
    TSConnector owner;

    /**
     * Creates a command that deletes a connector label.
     *
     * @param label the label to delete
     */
    public TSEDeleteConnectorLabelCommand(TSEConnectorLabel label) {
        this.label = label;
    }

    protected void doAction() throws Throwable {
        owner = (TSConnector) label.getOwner();
        owner.remove(label);
    }

    protected void undoAction() throws Throwable {
        owner.insert(label);
    }
}
