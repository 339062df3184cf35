package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseChecker;
import com.ralrotro.util.FeatureIds;

/**
 * Collapses an expanded node, which hides its child graph and gets back its own UI and size;
 * undo expands it again to the bounds it had.
 */
public class TSECollapseCommand extends TSCommand {

    /**
     * The canvas that shows the node.
     */
    TSViewportCanvas canvas;

    /**
     * The node to collapse.
     */
    TSENode node;

    /**
     * The bounds of the expanded node, in the coordinates of its graph, before it collapsed.
     */
    TSConstRect expandedBounds;

    /**
     * Creates a command that collapses a node.
     *
     * @param canvas the canvas that shows the node
     * @param node the node to collapse
     */
    public TSECollapseCommand(TSViewportCanvas canvas, TSENode node) {
        // verify that the editing feature is licensed
        LicenseChecker.checkFeature(FeatureIds.EDITING);

        this.canvas = canvas;
        this.node = node;
    }

    /**
     * Records the expanded bounds of the node and collapses it.
     */
    protected void doAction() throws Throwable {
        expandedBounds = node.getLocalBounds();
        TSNestingManager.collapse(node);
    }

    /**
     * Expands the node again and gives it back the bounds it had, which may differ from those
     * expanding works out, such as margins read from a file.
     */
    protected void undoAction() throws Throwable {
        TSNestingManager.expand(node);
        node.setLocalBoundsInternal(expandedBounds);
    }
}
