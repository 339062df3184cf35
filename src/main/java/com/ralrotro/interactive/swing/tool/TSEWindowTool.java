package com.ralrotro.interactive.swing.tool;

import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.tool.TSTool;
import com.ralrotro.util.event.TSBaseEventManager;

import java.awt.Cursor;

/**
 * A tool that works on a Swing canvas: the canvas makes itself the tool's canvas when the tool
 * becomes active, and lets the active tool paint over the graph. A tool shows its default cursor
 * while it waits and its action cursor while it acts.
 */
public abstract class TSEWindowTool extends TSTool {

    /**
     * The canvas the tool works on.
     */
    TSSwingCanvas swingCanvas;

    /**
     * The cursor shown while the tool waits.
     */
    Cursor defaultCursor = Cursor.getDefaultCursor();

    /**
     * The cursor shown while the tool acts.
     */
    Cursor actionCursor = Cursor.getDefaultCursor();

    /**
     * Returns the canvas the tool works on.
     *
     * @return the canvas, or null before the tool was first active
     */
    public TSSwingCanvas getSwingCanvas() {
        return swingCanvas;
    }

    /**
     * Sets the canvas the tool works on.
     *
     * @param swingCanvas the canvas
     */
    public void setSwingCanvas(TSSwingCanvas swingCanvas) {
        this.swingCanvas = swingCanvas;
    }

    /**
     * Returns the graph shown by the canvas: its main display graph.
     *
     * @return the graph
     */
    public TSEGraph getGraph() {
        return swingCanvas.getGraph();
    }

    /**
     * Returns the event manager of the canvas's graph manager.
     *
     * @return the event manager
     */
    public TSBaseEventManager getEventManager() {
        return swingCanvas.getGraphManager().getEventManager();
    }

    /**
     * Paints the tool over the graph; the canvas calls it after it has put the graph on the
     * screen. A tool that shows nothing of its own draws nothing.
     *
     * @param graphics the graphics of the inner canvas, with the canvas transform
     */
    public void paint(TSEGraphics graphics) {
        // Only a tool with an overlay, such as a rubber band, has something to draw.
    }

    /**
     * Shows a cursor on the canvas.
     *
     * @param cursor the cursor
     */
    public void setCursor(Cursor cursor) {
        if (swingCanvas != null) {
            swingCanvas.setCursorOnInnerCanvas(cursor);
        }
    }

    /**
     * Returns the cursor shown while the tool waits.
     */
    public Cursor getDefaultCursor() {
        return defaultCursor;
    }

    /**
     * Sets the cursor shown while the tool waits.
     *
     * @param cursor the cursor
     */
    public void setDefaultCursor(Cursor cursor) {
        defaultCursor = cursor;
    }

    /**
     * Returns the cursor shown while the tool acts.
     */
    public Cursor getActionCursor() {
        return actionCursor;
    }

    /**
     * Sets the cursor shown while the tool acts.
     *
     * @param cursor the cursor
     */
    public void setActionCursor(Cursor cursor) {
        actionCursor = cursor;
    }
}
