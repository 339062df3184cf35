package com.ralrotro.graphicaldrawing.complexity;

import com.ralrotro.graphicaldrawing.ui.TSENodeUI;

/**
 * What an expanded node keeps of itself from before it expanded: its own UI and resizability,
 * which it gets back when it collapses.
 */
public class TSEExpandedNodeExtension {

    TSENodeUI originalUI;

    int preExpandResizability;

    /**
     * Creates the extension of a node that expands.
     *
     * @param originalUI the node's UI before expanding
     * @param preExpandResizability the node's resizability before expanding
     */
    public TSEExpandedNodeExtension(TSENodeUI originalUI, int preExpandResizability) {
        this.originalUI = originalUI;
        this.preExpandResizability = preExpandResizability;
    }

    /**
     * Returns the node's resizability from before it expanded.
     */
    public int getPreExpandResizability() {
        return preExpandResizability;
    }

    /**
     * Returns the node's UI from before it expanded.
     */
    public TSENodeUI getOriginalUI() {
        return originalUI;
    }
}
