package com.ralrotro.canvas;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 * A canvas that shows a part of the main display graph of a graph manager through its
 * world-to-device transform. Commands, hit testing and rendering talk to it.
 */
public interface TSViewportCanvas {

    /**
     * Returns the graph manager shown.
     */
    TSEGraphManager getGraphManager();

    /**
     * Returns the preferences of this canvas.
     */
    TSPreferenceData getPreferenceData();

    /**
     * Returns the world-to-device transform; its world bounds are the part of the world shown.
     */
    TSTransform getTransform();

    /**
     * Returns the width of this canvas in device pixels.
     */
    int getWidth();

    /**
     * Returns the height of this canvas in device pixels.
     */
    int getHeight();

    /**
     * Shows the whole main display graph, as large as it fits.
     *
     * @param repaint true to draw and repaint the canvas at once
     */
    void fitInCanvas(boolean repaint);

    /**
     * Shows the given world rectangle, as large as it fits.
     *
     * @param rect the world rectangle to show
     * @param repaint true to draw and repaint the canvas at once
     */
    void fitRectInCanvas(TSConstRect rect, boolean repaint);
}
