package com.ralrotro.canvas.swing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.canvas.rendering.TSRenderingManager;
import com.ralrotro.canvas.rendering.awt.AwtRenderingContext;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.util.event.TSPreferenceChangeEvent;
import com.ralrotro.util.event.TSPreferenceChangeListener;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * A Swing component that shows the main display graph of a graph manager. The graph is drawn
 * through the canvas transform into an image, which the inner canvas paints; scroll bars move
 * over the world around the graph. Regions marked invalid are drawn again into the image by
 * updateInvalidRegion, and a change of the canvas preferences draws it all again.
 */
public class TSBaseSwingCanvas extends JPanel implements TSViewportCanvas, TSPreferenceChangeListener {

    /**
     * The world-to-device transform of the inner canvas. It stays the same object while it
     * changes, so the graph manager and other holders see every change.
     */
    protected TSTransform transform;

    TSEGraphManager graphManager;

    TSPreferenceData preferenceData = new TSPreferenceData();

    TSGrid grid;

    TSEInnerCanvas innerCanvas;

    JScrollBar horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);

    JScrollBar verticalScrollBar = new JScrollBar(JScrollBar.VERTICAL);

    /**
     * True while the scroll bars are set from the transform, so their events move nothing.
     */
    boolean updatingScrollBars;

    boolean userActionEnabled;

    /**
     * The image of the graph, or null when it must be drawn again.
     */
    transient BufferedImage buffer;

    /**
     * The world region to draw again into the image, or null.
     */
    TSRect invalidRegion;

    /**
     * Creates a canvas showing the given graph manager, or a new empty one.
     *
     * @param graphManager the graph manager to show, or null
     * @param allowsInteraction true if the user may act on the drawing
     */
    public TSBaseSwingCanvas(TSEGraphManager graphManager, boolean allowsInteraction) {
        super(new BorderLayout());
        userActionEnabled = allowsInteraction;
        innerCanvas = new TSEInnerCanvas(this);
        Dimension size = innerCanvas.getPreferredSize();
        transform = new TSTransform(0, 0, size.width, size.height);
        add(innerCanvas, BorderLayout.CENTER);
        add(horizontalScrollBar, BorderLayout.SOUTH);
        add(verticalScrollBar, BorderLayout.EAST);
        horizontalScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent event) {
                scrollTo(true, event.getValue());
            }
        });
        verticalScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent event) {
                scrollTo(false, event.getValue());
            }
        });
        preferenceData.addPreferenceChangeListener(this);
        // Not through setGraphManager, which a subclass extends with parts it makes only after
        // this constructor.
        showGraphManager((graphManager != null) ? graphManager : new TSEGraphManager());
    }

    public TSEGraphManager getGraphManager() {
        return graphManager;
    }

    /**
     * Shows the main display graph of the given graph manager, which then draws on this canvas's
     * transform.
     */
    public void setGraphManager(TSEGraphManager graphManager) {
        showGraphManager(graphManager);
    }

    void showGraphManager(TSEGraphManager graphManager) {
        this.graphManager = graphManager;
        graphManager.setCanvasTransform(transform);
        buffer = null;
        updateScrollBarValues();
    }

    /**
     * Returns the graph shown: the main display graph.
     */
    public TSEGraph getGraph() {
        return (TSEGraph) graphManager.getMainDisplayGraph();
    }

    /**
     * Makes the given graph the main display graph. Drawing it is left to the caller, or to the
     * next paint.
     *
     * @param graph the graph to show
     * @param layoutNow true if the caller draws the graph at once
     */
    public void setGraph(TSEGraph graph, boolean layoutNow) {
        graphManager.setMainDisplayGraph(graph);
        buffer = null;
        updateScrollBarValues();
    }

    public TSPreferenceData getPreferenceData() {
        return preferenceData;
    }

    /**
     * Draws the graph again when a preference of this canvas changes.
     */
    public void preferenceChanged(TSPreferenceChangeEvent event) {
        drawGraph();
        fastRepaint();
    }

    public TSTransform getTransform() {
        return transform;
    }

    /**
     * Returns the component the graph is drawn on.
     */
    public TSEInnerCanvas getInnerCanvas() {
        return innerCanvas;
    }

    /**
     * Puts the given component in place of the one the graph is drawn on.
     */
    public void setInnerCanvas(TSEInnerCanvas innerCanvas) {
        remove(this.innerCanvas);
        this.innerCanvas = innerCanvas;
        add(innerCanvas, BorderLayout.CENTER);
        revalidate();
    }

    /**
     * Returns the grid, or null.
     */
    public TSGrid getGrid() {
        return grid;
    }

    /**
     * Sets the grid drawn behind the graph and snapped to; null for none.
     */
    public void setGrid(TSGrid grid) {
        this.grid = grid;
        buffer = null;
        innerCanvas.repaint();
    }

    /**
     * Returns true if the canvas has a grid.
     */
    public boolean hasGrid() {
        return grid != null;
    }

    /**
     * Returns true if the user may act on the drawing.
     */
    public boolean isUserActionEnabled() {
        return userActionEnabled;
    }

    /**
     * Sets whether the user may act on the drawing.
     */
    public void setUserActionEnabled(boolean enabled) {
        userActionEnabled = enabled;
    }

    /**
     * Returns the world x of a point of the inner canvas, not snapped to the grid.
     */
    public double getNonalignedWorldX(Point viewPoint) {
        return transform.xToWorld(viewPoint.x);
    }

    /**
     * Returns the world y of a point of the inner canvas, not snapped to the grid.
     */
    public double getNonalignedWorldY(Point viewPoint) {
        return transform.yToWorld(viewPoint.y);
    }

    /**
     * Returns the cursor of the inner canvas.
     */
    public Cursor getCursorOnInnerCanvas() {
        return innerCanvas.getCursor();
    }

    /**
     * Sets the cursor of the inner canvas.
     */
    public void setCursorOnInnerCanvas(Cursor cursor) {
        innerCanvas.setCursor(cursor);
    }

    /**
     * Shows the wait cursor on the inner canvas.
     *
     * @return the cursor shown before, to put back with setCursorOnInnerCanvas
     */
    public Cursor showWaitCursorOnInnerCanvas() {
        Cursor cursor = getCursorOnInnerCanvas();
        setCursorOnInnerCanvas(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        return cursor;
    }

    public void fitInCanvas(boolean repaint) {
        fitRectInCanvas(getGraph().getLocalBounds(), repaint);
    }

    public void fitRectInCanvas(TSConstRect rect, boolean repaint) {
        transform.fitWorldBounds(rect);
        transformChanged(repaint);
    }

    /**
     * Returns the zoom level: the device pixels in a world unit.
     */
    public double getZoomLevel() {
        return transform.getScaleX();
    }

    void transformChanged(boolean repaint) {
        buffer = null;
        updateScrollBarValues();

        if (repaint) {
            drawGraph();
            fastRepaint();
        }
    }

    /**
     * Called when the inner canvas gets a new size: the world at its center stays.
     */
    void innerCanvasResized(int width, int height) {
        transform.setDeviceBounds(0, 0, width, height);
        transformChanged(false);
        fastRepaint();
    }

    /**
     * Sets the scroll bars, in device pixels at the current zoom level, to span the graph and the
     * world shown, with the world shown as their visible part.
     */
    public void updateScrollBarValues() {
        TSConstRect world = transform.getWorldBounds();
        TSRect total = new TSRect(world);
        total.merge(getGraph().getLocalBounds());
        double scale = transform.getScaleX();
        updatingScrollBars = true;
        horizontalScrollBar.setValues((int) Math.round(world.getLeft() * scale),
                (int) Math.round(world.getWidth() * scale), (int) Math.floor(total.getLeft() * scale),
                (int) Math.ceil(total.getRight() * scale));
        verticalScrollBar.setValues((int) Math.round(-world.getTop() * scale),
                (int) Math.round(world.getHeight() * scale), (int) Math.floor(-total.getTop() * scale),
                (int) Math.ceil(-total.getBottom() * scale));
        updatingScrollBars = false;
    }

    /**
     * Moves the world shown to where the user moved a scroll bar.
     */
    void scrollTo(boolean horizontal, int value) {
        if (!updatingScrollBars) {
            TSConstRect world = transform.getWorldBounds();
            double scale = transform.getScaleX();

            if (horizontal) {
                transform.moveWorldBy(value / scale - world.getLeft(), 0);
            } else {
                transform.moveWorldBy(0, -value / scale - world.getTop());
            }

            buffer = null;
            innerCanvas.repaint();
        }
    }

    /**
     * Returns a rendering manager that draws the graph manager on the given graphics as this
     * canvas does: with its transform, preferences and grid.
     */
    public TSRenderingManager newRenderingManager(TSEGraphics graphics) {
        TSRenderingManager manager = new TSRenderingManager(graphManager, new AwtRenderingContext(graphics));
        manager.setTransform(transform);
        manager.setPreferenceData(preferenceData);
        manager.setGrid(grid);
        return manager;
    }

    /**
     * Draws the world shown into a new image of the graph.
     */
    public void drawGraph() {
        Dimension size = innerCanvas.getSize();

        if (size.width <= 0 || size.height <= 0) {
            size = innerCanvas.getPreferredSize();
        }

        buffer = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        invalidRegion = null;
        render(new Rectangle(size), transform.getWorldBounds());
    }

    /**
     * Draws the part of the graph in a world rectangle over the given device rectangle of the
     * image, which is first filled white.
     */
    void render(Rectangle device, TSConstRect world) {
        Graphics2D graphics = buffer.createGraphics();
        graphics.setClip(device);
        graphics.setColor(Color.white);
        graphics.fill(device);
        TSRenderingManager manager = newRenderingManager(new TSEGraphics(graphics, transform));
        manager.setClipBounds(world);
        manager.draw();
        graphics.dispose();
    }

    /**
     * Repaints the inner canvas from the image of the graph.
     */
    public void fastRepaint() {
        innerCanvas.repaint();
    }

    /**
     * Puts the image of the graph on the inner canvas, drawing it first if there is none. The
     * graphics has the canvas transform; subclasses call this method first and then draw over
     * the graph.
     */
    protected void postRendering(TSEGraphics graphics) {
        if (buffer == null) {
            drawGraph();
        }

        graphics.drawImage(buffer, 0, 0, null);
    }

    /**
     * Marks a world rectangle of the main display graph to draw again.
     */
    public void addInvalidRegion(TSConstRect rect) {
        if (invalidRegion == null) {
            invalidRegion = new TSRect(rect);
        } else {
            invalidRegion.merge(rect);
        }
    }

    /**
     * Marks the region an object, with its labels, covers to draw again.
     */
    public void addInvalidRegion(TSEObject object) {
        TSConstRect region = getInvalidRegion(object);

        if (region != null) {
            addInvalidRegion(region);
        }
    }

    /**
     * Returns the region an object, with its labels, covers in the main display graph, or null
     * if its graph is not shown.
     */
    public TSConstRect getInvalidRegion(TSEObject object) {
        TSGraphObject owner = object.getOwner();
        TSDGraph graph = (TSDGraph) object.getOwnerGraph();

        if (object instanceof TSDEdge) {
            graph = ((TSDEdge) object).getTransformGraph();
        } else if (owner instanceof TSDEdge) {
            graph = ((TSDEdge) owner).getTransformGraph();
        }

        TSExpTransform toMain = (graph != null) ? graph.getLocalToMainDisplayGraphTransform() : null;

        if (toMain == null) {
            return null;
        }
        TSRect region = new TSRect(object.getUI().getInvalidRegion(transform, toMain, true));
        toMain.transformRect(region, region);
        return region;
    }

    /**
     * Marks the regions of the objects in a list to draw again.
     */
    public void addInvalidRegion(List objects) {
        for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
            addInvalidRegion((TSEObject) iterator.next());
        }
    }

    /**
     * Draws the invalid region again into the image of the graph and repaints it later.
     */
    public void updateInvalidRegion() {
        updateInvalidRegion(false);
    }

    /**
     * Draws the invalid region again into the image of the graph and repaints it.
     *
     * @param immediately true to repaint at once, false to leave it to Swing
     */
    public void updateInvalidRegion(boolean immediately) {
        if (invalidRegion != null && buffer != null) {
            Rectangle device = transform.boundsToDevice(invalidRegion);
            device.grow(2, 2);
            render(device, new TSConstRect(transform.xToWorld(device.x), transform.yToWorld(device.y + device.height),
                    transform.xToWorld(device.x + device.width), transform.yToWorld(device.y)));

            if (immediately) {
                innerCanvas.paintImmediately(device);
            } else {
                innerCanvas.repaint(device);
            }
        }

        invalidRegion = null;
    }

    /**
     * Drops the invalid region and draws the whole graph again.
     */
    public void resetCanvas() {
        invalidRegion = null;
        drawGraph();
        fastRepaint();
    }
}
