package com.ralrotro.graphicaldrawing.complexity;

import com.ralrotro.graphicaldrawing.ui.TSENodeUI;

/**
 * What an expanded node keeps of itself from before it expanded: its own UI, which it gets back
 * when it collapses.
 */
public class TSEExpandedNodeExtension {

    TSENodeUI originalUI;

    /**
     * Creates the extension of a node that expands.
     *
     * @param originalUI the node's UI before expanding
     */
    public TSEExpandedNodeExtension(TSENodeUI originalUI) {
        this.originalUI = originalUI;
    }

    /**
     * Returns the node's UI from before it expanded.
     */
    public TSENodeUI getOriginalUI() {
        return originalUI;
    }
}
