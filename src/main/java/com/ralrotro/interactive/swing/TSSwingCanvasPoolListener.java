package com.ralrotro.interactive.swing;

/**
 * Listens for the active canvas of a canvas pool to change.
 */
public interface TSSwingCanvasPoolListener {

    /**
     * Called after the active canvas of a pool changed.
     *
     * @param pool the pool
     * @param oldCanvas the canvas that was active, or null
     * @param newCanvas the canvas that is active now, or null
     */
    void activeCanvasChanged(TSSwingCanvasPool pool, TSSwingCanvas oldCanvas, TSSwingCanvas newCanvas);
}
