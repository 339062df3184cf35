package com.ralrotro.interactive.swing;

import java.util.ArrayList;
import java.util.List;

/**
 * The canvases of an application with one of them active, the one that windows such as the
 * layout properties dialog work on. Listeners hear when the active canvas changes.
 */
public class TSSwingCanvasPool {

    /**
     * The active canvas, or null.
     */
    TSSwingCanvas activeCanvas;

    /**
     * The listeners, in the order they were added.
     */
    List listeners = new ArrayList();

    /**
     * Returns the active canvas, or null.
     */
    public TSSwingCanvas getActiveCanvas() {
        return activeCanvas;
    }

    /**
     * Makes a canvas the active one and tells the listeners if it changed.
     *
     * @param canvas the canvas, or null
     */
    public void setActiveCanvas(TSSwingCanvas canvas) {
        TSSwingCanvas oldCanvas = activeCanvas;
        activeCanvas = canvas;

        if (oldCanvas != canvas) {
            for (Object listener : new ArrayList(listeners)) {
                ((TSSwingCanvasPoolListener) listener).activeCanvasChanged(this, oldCanvas, canvas);
            }
        }
    }

    /**
     * Adds a listener for changes of the active canvas.
     */
    public void addListener(TSSwingCanvasPoolListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes a listener.
     */
    public void removeListener(TSSwingCanvasPoolListener listener) {
        listeners.remove(listener);
    }
}
