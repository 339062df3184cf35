package com.ralrotro.graphicaldrawing.ui;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * The base of the UIs of nodes: it fills the node's box, draws its border and text, and, as the
 * node's visual cue, a highlight around a highlighted node.
 */
public abstract class TSENodeUI extends TSEAnnotatedUI {

    /**
     * The fill colour of the frame of an expanded node.
     */
    public static final TSEColor DEFAULT_CHILD_GRAPH_EXPAND_MARK_COLOR = new TSEColor(new Color(0, 102, 153));

    /**
     * The side of the child graph mark and of the hide mark, in world units.
     */
    public static final double MARK_SIZE = 8;

    /**
     * The colour of the highlight around a highlighted node or edge.
     */
    public static final TSEColor DEFAULT_HIGHLIGHTED_COLOR = new TSEColor(new Color(255, 153, 0));

    TSENode owner;

    /**
     * Returns the node this UI draws.
     */
    public TSENode getOwner() {
        return owner;
    }

    /**
     * Returns the node this UI draws.
     */
    public TSENode getOwnerNode() {
        return owner;
    }

    /**
     * Sets the node this UI draws and measures its text.
     */
    public void setOwner(TSENode owner) {
        this.owner = owner;
        updateTextSize();
    }

    protected void nullifyOwner() {
        owner = null;
    }

    public void draw(TSEGraphics graphics) {
        draw(graphics, false, false);
    }

    /**
     * Draws the node: its fill, unless transparent, its border, if drawn, and its text.
     *
     * @param graphics the graphics to draw on
     * @param hiddenFlag true to mark hidden neighbours; not used by this UI
     * @param ignoreParentSelectedFlag true if the selection of a node around it is ignored
     */
    public void draw(TSEGraphics graphics, boolean hiddenFlag, boolean ignoreParentSelectedFlag) {
        TSConstRect bounds = getBounds();

        if (!isTransparent()) {
            graphics.setColor(getFillColor());
            graphics.fillRect(bounds);
        }

        if (isBorderDrawn()) {
            drawBorder(graphics, bounds, getBorderColor());
        }

        drawText(graphics);
    }

    public void drawSelected(TSEGraphics graphics) {
        drawSelected(graphics, false, false);
    }

    /**
     * Draws the node and its grapples in the selected colour.
     *
     * @param graphics the graphics to draw on
     * @param hiddenFlag passed on to draw
     * @param ignoreParentSelectedFlag passed on to draw
     */
    public void drawSelected(TSEGraphics graphics, boolean hiddenFlag, boolean ignoreParentSelectedFlag) {
        draw(graphics, hiddenFlag, ignoreParentSelectedFlag);
        graphics.setColor(getSelectedColor());
        drawGrapples(graphics);
    }

    /**
     * Draws the border of the node's box.
     *
     * @param graphics the graphics to draw on
     * @param bounds the node's box
     * @param color the colour of the border
     */
    protected void drawBorder(TSEGraphics graphics, TSConstRect bounds, TSEColor color) {
        Rectangle device = graphics.getTSTransform().boundsToDevice(bounds);
        graphics.setColor(color);
        graphics.drawRect(device.x, device.y, device.width - 1, device.height - 1);
    }

    /**
     * Returns the region of the node, with those of its labels and of its connectors and their
     * labels if asked.
     */
    public TSConstRect getInvalidRegion(TSTransform transform, TSExpTransform localTransform, boolean includeAttached) {
        TSRect region = new TSRect(getInvalidRegion(transform, localTransform));

        if (includeAttached && owner != null) {
            for (Object label : owner.labels()) {
                region.merge(((TSEObject) label).getUI().getInvalidRegion(transform, localTransform));
            }

            for (Object connector : owner.connectors()) {
                region.merge(((TSEObject) connector).getUI().getInvalidRegion(transform, localTransform, true));
            }
        }

        return region;
    }

    /**
     * Draws the node's visual cues, over the node and what is shown inside it: its highlight, the
     * mark of its child graph and the mark of its hidden edges.
     */
    public void drawVisualCues(TSEGraphics graphics) {
        drawHighlight(graphics);

        if (hasChildGraphMark()) {
            graphics.setColor(DEFAULT_CHILD_GRAPH_EXPAND_MARK_COLOR);
            graphics.fillRect(getChildGraphMarkBounds());
        }

        if (hasHideMark()) {
            graphics.setColor(getBorderColor());
            graphics.fillRect(getHideMarkBounds());
        }
    }

    /**
     * Returns true if the node has a child graph, which a double-click on its mark expands or
     * collapses.
     */
    public boolean hasChildGraphMark() {
        return owner != null && owner.hasChildGraph();
    }

    /**
     * Returns the square of the child graph mark, at the node's top left corner.
     */
    public TSConstRect getChildGraphMarkBounds() {
        return new TSConstRect(getLeft(), getTop() - MARK_SIZE, getLeft() + MARK_SIZE, getTop());
    }

    /**
     * Returns true if edges at the node are hidden, which a double-click on its mark shows again.
     */
    public boolean hasHideMark() {
        return owner != null && owner.isOwned() && !owner.disconnectedEdges().isEmpty();
    }

    /**
     * Returns the square of the hide mark, at the node's top right corner.
     */
    public TSConstRect getHideMarkBounds() {
        return new TSConstRect(getRight() - MARK_SIZE, getTop() - MARK_SIZE, getRight(), getTop());
    }

    /**
     * Draws a thick frame around the node's box if the node is highlighted.
     */
    public void drawHighlight(TSEGraphics graphics) {
        if (owner != null && owner.isHighlighted()) {
            Stroke stroke = graphics.getStroke();
            Rectangle device = graphics.getTSTransform().boundsToDevice(getBounds());
            graphics.setStroke(new BasicStroke(3));
            graphics.setColor(DEFAULT_HIGHLIGHTED_COLOR);
            graphics.drawRect(device.x - 2, device.y - 2, device.width + 3, device.height + 3);
            graphics.setStroke(stroke);
        }
    }
}
