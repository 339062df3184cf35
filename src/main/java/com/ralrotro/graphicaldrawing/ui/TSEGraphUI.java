package com.ralrotro.graphicaldrawing.ui;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSEObjectUI;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

import java.awt.Rectangle;

/**
 * The UI of a graph: it draws the graph's background colour over the clip bounds, or over the
 * graph's bounds when none are set, and a selected graph's frame over its contents. The graph's
 * nodes and edges are drawn by their own UIs.
 */
public class TSEGraphUI extends TSEObjectUI {

    TSEGraph owner;

    TSEColor backgroundColor;

    boolean drawBackgroundColor = true;

    boolean drawBackgroundImage = true;

    TSConstRect clipBounds;

    public void reset() {
        super.reset();
        setBackgroundColor(TSEColor.white);
    }

    public void copy(TSEObjectUI source) {
        super.copy(source);
        setBackgroundColor(((TSEGraphUI) source).getBackgroundColor());
    }

    public TSEObject getOwner() {
        return owner;
    }

    /**
     * Sets the graph this UI draws.
     */
    public void setOwner(TSEGraph owner) {
        this.owner = owner;
    }

    protected void nullifyOwner() {
        owner = null;
    }

    public double getLeft() {
        return owner.getLocalLeft();
    }

    public double getRight() {
        return owner.getLocalRight();
    }

    public double getTop() {
        return owner.getLocalTop();
    }

    public double getBottom() {
        return owner.getLocalBottom();
    }

    public boolean intersects(double left, double bottom, double right, double top) {
        return owner.locallyIntersects(left, bottom, right, top);
    }

    public TSConstRect getInvalidRegion(TSTransform transform, TSExpTransform localTransform) {
        return getArea();
    }

    /**
     * Returns the area the background covers: the clip bounds, or else the graph's bounds.
     */
    TSConstRect getArea() {
        return (clipBounds != null) ? clipBounds : getBounds();
    }

    /**
     * Draws the background colour over the area, if it is to be drawn.
     */
    public void draw(TSEGraphics graphics) {
        if (drawBackgroundColor) {
            graphics.setColor(getBackgroundColor());
            graphics.fillRect(getArea());
        }
    }

    /**
     * Draws the background; drawOver frames a selected graph over its contents.
     */
    public void drawSelected(TSEGraphics graphics) {
        draw(graphics);
    }

    /**
     * Draws over the graph's contents, after its nodes and edges: a frame around the area of a
     * selected graph, in the selected colour. Without graphics, as for an image map, nothing is
     * drawn.
     */
    public void drawOver(TSEGraphics graphics) {
        if (graphics != null && owner != null && owner.isSelected()) {
            drawSelectedOutline(graphics);
        }
    }

    /**
     * Draws a frame around the area in the current colour.
     */
    public void drawOutline(TSEGraphics graphics) {
        Rectangle area = graphics.getTSTransform().boundsToDevice(getArea());
        graphics.drawRect(area.x, area.y, area.width, area.height);
    }

    /**
     * Draws a frame around the area in the selected colour.
     */
    public void drawSelectedOutline(TSEGraphics graphics) {
        graphics.setColor(getSelectedColor());
        drawOutline(graphics);
    }

    /**
     * Returns the background colour.
     */
    public TSEColor getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Sets the background colour.
     */
    public void setBackgroundColor(TSEColor backgroundColor) {
        TSEColor old = this.backgroundColor;
        this.backgroundColor = backgroundColor;
        firePropertyChangedEvent("backgroundColor", old, backgroundColor);
    }

    /**
     * Returns true if the background colour is drawn.
     */
    public boolean isDrawBackgroundColor() {
        return drawBackgroundColor;
    }

    /**
     * Sets whether the background colour is drawn.
     */
    public void setDrawBackgroundColor(boolean drawBackgroundColor) {
        this.drawBackgroundColor = drawBackgroundColor;
    }

    /**
     * Returns true if a background image is drawn.
     */
    public boolean isDrawBackgroundImage() {
        return drawBackgroundImage;
    }

    /**
     * Sets whether a background image is drawn.
     */
    public void setDrawBackgroundImage(boolean drawBackgroundImage) {
        this.drawBackgroundImage = drawBackgroundImage;
    }

    /**
     * Returns the area the background is drawn in, or null for the graph's bounds.
     */
    public TSConstRect getClipBounds() {
        return clipBounds;
    }

    /**
     * Sets the area the background is drawn in; null for the graph's bounds.
     */
    public void setClipBounds(TSConstRect clipBounds) {
        this.clipBounds = clipBounds;
    }
}
