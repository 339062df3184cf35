package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseChecker;
import com.ralrotro.util.FeatureIds;

/**
 * Expands a node, so that its child graph is shown inside it; undo collapses it again.
 */
public class TSEExpandCommand extends TSCommand {

    /**
     * The canvas that shows the node.
     */
    TSViewportCanvas canvas;

    /**
     * The node to expand.
     */
    TSENode node;

    /**
     * Creates a command that expands a node.
     *
     * @param canvas the canvas that shows the node
     * @param node the node to expand
     */
    public TSEExpandCommand(TSViewportCanvas canvas, TSENode node) {
        // verify that the editing feature is licensed
        LicenseChecker.checkFeature(FeatureIds.EDITING);

        this.canvas = canvas;
        this.node = node;
    }

    /**
     * Expands the node around its child graph.
     */
    protected void doAction() throws Throwable {
        TSNestingManager.expand(node);
    }

    /**
     * Collapses the node, which gets back its own UI and size.
     */
    protected void undoAction() throws Throwable {
        TSNestingManager.collapse(node);
    }
}
