package com.ralrotro.graphicaldrawing.ui;

import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSEObjectUI;
import com.ralrotro.graphicaldrawing.TSEPNode;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;

import java.util.List;

/**
 * The base of the UIs of edges: a line colour, arrows at the source, the target or both ends,
 * and the size of the bends.
 */
public abstract class TSEEdgeUI extends TSEObjectUI {

    /**
     * Arrow types: none, at the source, at the target, at both ends.
     */
    public static final int NO_ARROW = 0;
    public static final int SOURCE_ARROW = 1;
    public static final int TARGET_ARROW = 2;
    public static final int SOURCE_AND_TARGET_ARROW = 3;

    /**
     * Property names.
     */
    public static final String LINE_COLOR = "lineColor";
    public static final String ARROW_TYPE = "arrowType";

    TSEEdge owner;

    TSEColor lineColor;

    int arrowType;

    boolean antiAliasingEnabled;

    public void reset() {
        super.reset();
        setLineColor(TSEColor.black);
        setArrowType(TARGET_ARROW);
    }

    public void copy(TSEObjectUI source) {
        super.copy(source);
        setLineColor(((TSEEdgeUI) source).getLineColor());
        setArrowType(((TSEEdgeUI) source).getArrowType());
        setAntiAliasingEnabled(((TSEEdgeUI) source).isAntiAliasingEnabled());
    }

    /**
     * Returns true if the edge is drawn with smoothed lines.
     */
    public boolean isAntiAliasingEnabled() {
        return antiAliasingEnabled;
    }

    /**
     * Sets whether the edge is drawn with smoothed lines.
     */
    public void setAntiAliasingEnabled(boolean antiAliasingEnabled) {
        this.antiAliasingEnabled = antiAliasingEnabled;
    }

    /**
     * Applies the line width and style of this UI to the graphics.
     *
     * @return the graphics, ready to draw the edge's lines
     */
    public abstract TSEGraphics convertGraphics(TSEGraphics graphics);

    /**
     * Draws the bends of the edge.
     */
    public void drawAllBends(TSEGraphics graphics) {
        for (Object bend : owner.pathNodes()) {
            ((TSEPNode) bend).getUI().draw(graphics);
        }
    }

    /**
     * Draws the outlines of the bends of the edge.
     */
    public void drawAllBendOutlines(TSEGraphics graphics) {
        for (Object bend : owner.pathNodes()) {
            ((TSEPNode) bend).getUI().drawOutline(graphics);
        }
    }

    public TSEObject getOwner() {
        return owner;
    }

    /**
     * Returns the edge this UI draws.
     */
    public TSEEdge getOwnerEdge() {
        return owner;
    }

    /**
     * Sets the edge this UI draws.
     */
    public void setOwner(TSEEdge owner) {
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

    /**
     * Returns the bounds of the path grown by the size of the arrows and bends.
     */
    public TSConstRect getInvalidRegion(TSTransform transform, TSExpTransform localTransform) {
        double margin = Math.max(Math.max(getArrowWidth(), getArrowHeight()),
                Math.max(getBendWidth(), getBendHeight())) + 1;
        return new TSConstRect(getLeft() - margin, getBottom() - margin, getRight() + margin, getTop() + margin);
    }

    /**
     * Returns the region of the path, with those of the labels if asked.
     */
    public TSConstRect getInvalidRegion(TSTransform transform, TSExpTransform localTransform, boolean includeAttached) {
        TSRect region = new TSRect(getInvalidRegion(transform, localTransform));

        if (includeAttached) {
            for (Object label : owner.labels()) {
                region.merge(((TSEObject) label).getUI().getInvalidRegion(transform, localTransform));
            }
        }

        return region;
    }

    /**
     * Draws each segment of the path, with the source arrow on the first and the target arrow
     * on the last.
     */
    public void drawPath(TSEGraphics graphics) {
        List pathEdges = owner.pathEdges();

        for (int i = 0; i < pathEdges.size(); i++) {
            TSPEdge segment = (TSPEdge) pathEdges.get(i);
            TSConstPoint source = segment.getLocalSourcePoint();
            TSConstPoint target = segment.getLocalTargetPoint();
            drawLineWithArrow(graphics, source.getX(), source.getY(), target.getX(), target.getY(),
                    i == 0 && (arrowType & SOURCE_ARROW) != 0,
                    i == pathEdges.size() - 1 && (arrowType & TARGET_ARROW) != 0, true, true);
        }
    }

    /**
     * Draws the segments of the path as plain lines in the current colour.
     */
    public void drawPathOutline(TSEGraphics graphics) {
        for (Object each : owner.pathEdges()) {
            TSPEdge segment = (TSPEdge) each;
            graphics.drawLine(segment.getLocalSourcePoint(), segment.getLocalTargetPoint());
        }
    }

    /**
     * Draws a segment from (p1x, p1y) to (p2x, p2y) in world coordinates, with an arrow at p1
     * if drawHead is set and at p2 if drawTail is set.
     *
     * @param drawFill true to fill the arrows
     * @param drawOutline true to draw the outline of the arrows
     */
    public abstract void drawLineWithArrow(TSEGraphics graphics, double p1x, double p1y, double p2x,
            double p2y, boolean drawHead, boolean drawTail, boolean drawFill, boolean drawOutline);

    /**
     * Returns the colour of the line.
     */
    public TSEColor getLineColor() {
        return lineColor;
    }

    /**
     * Sets the colour of the line.
     */
    public void setLineColor(TSEColor lineColor) {
        TSEColor old = this.lineColor;
        this.lineColor = lineColor;
        firePropertyChangedEvent(LINE_COLOR, old, lineColor);
    }

    /**
     * Returns the colour of a highlighted edge.
     */
    public TSEColor getHighlightedColor() {
        return TSENodeUI.DEFAULT_HIGHLIGHTED_COLOR;
    }

    /**
     * Returns where arrows are drawn: NO_ARROW, SOURCE_ARROW, TARGET_ARROW or both.
     */
    public int getArrowType() {
        return arrowType;
    }

    /**
     * Sets where arrows are drawn: NO_ARROW, SOURCE_ARROW, TARGET_ARROW or both.
     */
    public void setArrowType(int arrowType) {
        int old = this.arrowType;
        this.arrowType = arrowType;
        firePropertyChangedEvent(ARROW_TYPE, Integer.valueOf(old), Integer.valueOf(arrowType));
    }

    /**
     * Returns the width of an arrow across the line, in world units.
     */
    public double getArrowWidth() {
        return 8;
    }

    /**
     * Returns the length of an arrow along the line, in world units.
     */
    public double getArrowHeight() {
        return 10;
    }

    /**
     * Returns the width of a bend, in world units.
     */
    public double getBendWidth() {
        return 6;
    }

    /**
     * Returns the height of a bend, in world units.
     */
    public double getBendHeight() {
        return 6;
    }

    public List getProperties() {
        List properties = super.getProperties();
        properties.add(new TSProperty(LINE_COLOR, getLineColor()));
        properties.add(new TSProperty(ARROW_TYPE, Integer.valueOf(getArrowType())));
        return properties;
    }

    public List getChangedProperties() {
        List properties = super.getChangedProperties();

        if (!TSSystem.equals(getLineColor(), TSEColor.black)) {
            properties.add(new TSProperty(LINE_COLOR, getLineColor()));
        }
        if (getArrowType() != TARGET_ARROW) {
            properties.add(new TSProperty(ARROW_TYPE, Integer.valueOf(getArrowType())));
        }
        return properties;
    }

    /**
     * Sets a property by name; the colour may be given as TSEColor or as text for parseColor,
     * the arrow type as Integer or as text.
     */
    public void setProperty(TSProperty property) {
        Object value = property.getValue();

        if (LINE_COLOR.equals(property.getName())) {
            setLineColor(value instanceof TSEColor ? (TSEColor) value : parseColor(String.valueOf(value)));
        } else if (ARROW_TYPE.equals(property.getName())) {
            setArrowType(value instanceof Integer ? ((Integer) value).intValue() : parseInteger(String.valueOf(value)));
        } else {
            super.setProperty(property);
        }
    }
}
