package com.ralrotro.graphicaldrawing.ui;

import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graphicaldrawing.TSBaseTransform;
import com.ralrotro.graphicaldrawing.TSEObjectUI;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;

import java.awt.Rectangle;
import java.util.List;

/**
 * The UI of an object drawn in its bounding box: a fill colour, unless transparent, and a border
 * colour, if the border is drawn; selected, it shows grapples at its corners and sides.
 */
public abstract class TSERectangularUI extends TSEObjectUI {

    /**
     * Inspector property ID of the fill colour.
     */
    public static final TSEInspectorPropertyID COLOR_ID = new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Color"), TSEColor.class);

    /**
     * Inspector property ID of the transparency.
     */
    public static final TSEInspectorPropertyID TRANSPARENT_ID = new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Transparent"), Boolean.class);

    /**
     * Inspector property ID of the border colour.
     */
    public static final TSEInspectorPropertyID BORDER_COLOR_ID = new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Border_Color"), TSEColor.class);

    /**
     * Inspector property ID of whether the border is drawn.
     */
    public static final TSEInspectorPropertyID SHOW_BORDER_ID = new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Show_Border"), Boolean.class);

    /**
     * Property names.
     */
    public static final String FILL_COLOR = "fillColor";
    public static final String TRANSPARENT = "transparent";
    public static final String BORDER_COLOR = "borderColor";
    public static final String BORDER_DRAWN = "borderDrawn";

    TSEColor fillColor;

    TSEColor borderColor;

    boolean transparent;

    boolean borderDrawn;

    public void reset() {
        super.reset();
        setFillColor(getDefaultFillColor());
        setBorderColor(getDefaultBorderColor());
        setTransparent(isDefaultTransparent());
        setBorderDrawn(isDefaultBorderDrawn());
    }

    public void copy(TSEObjectUI source) {
        super.copy(source);
        TSERectangularUI ui = (TSERectangularUI) source;
        setFillColor(ui.getFillColor());
        setBorderColor(ui.getBorderColor());
        setTransparent(ui.isTransparent());
        setBorderDrawn(ui.isBorderDrawn());
    }

    public double getLeft() {
        return getOwner().getLocalLeft();
    }

    public double getRight() {
        return getOwner().getLocalRight();
    }

    public double getTop() {
        return getOwner().getLocalTop();
    }

    public double getBottom() {
        return getOwner().getLocalBottom();
    }

    public boolean intersects(double left, double bottom, double right, double top) {
        return getOwner().locallyIntersects(left, bottom, right, top);
    }

    /**
     * Returns the outline drawn in the bounding box: a plain rectangle.
     */
    public TSShape getShape() {
        return TSPolygonShape.rectangle;
    }

    /**
     * Returns the bounds grown by half a grapple on each side.
     */
    public TSConstRect getInvalidRegion(TSTransform transform, TSExpTransform localTransform) {
        TSBaseTransform local = TSTransform.compose(transform, localTransform);
        double margin = getGrappleSize(local.getScaleX()) / local.getScaleX() / 2;
        return new TSConstRect(getLeft() - margin, getBottom() - margin, getRight() + margin, getTop() + margin);
    }

    /**
     * Returns the side of a grapple in device pixels: 7, smaller when zoomed out, at least 3.
     *
     * @param scale the device pixels in a world unit
     */
    public int getGrappleSize(double scale) {
        return (int) Math.max(3, Math.min(7, Math.round(7 * scale)));
    }

    /**
     * Returns true if the grapple on the given sides (1 top, 2 bottom, 4 right, 8 left) resizes
     * the owner: nothing resizes a locked object, nor the width or height that fits its text.
     */
    public boolean isGrappleEnabled(int sides) {
        int resizability = (getOwner() instanceof TSESolidObject)
                ? ((TSESolidObject) getOwner()).getResizability() : 0;

        return (resizability & 0x01000000) == 0 && ((resizability & 0x01) == 0 || (sides & 12) == 0)
                && ((resizability & 0x02) == 0 || (sides & 3) == 0);
    }

    /**
     * Draws the outline of the bounding box in the current colour.
     */
    public void drawOutline(TSEGraphics graphics) {
        Rectangle bounds = graphics.getTSTransform().boundsToDevice(getBounds());
        graphics.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    /**
     * Draws the object with its grapples in the selected colour.
     */
    public void drawSelected(TSEGraphics graphics) {
        draw(graphics);
        graphics.setColor(getSelectedColor());
        drawGrapples(graphics);
    }

    /**
     * Draws the outline with its grapples in the selected colour.
     */
    public void drawSelectedOutline(TSEGraphics graphics) {
        graphics.setColor(getSelectedColor());
        drawOutline(graphics);
        drawGrapples(graphics);
    }

    /**
     * Draws the grapples, at the corners and the middle of the sides, in the current colour.
     */
    public void drawGrapples(TSEGraphics graphics) {
        TSBaseTransform transform = graphics.getTSTransform();
        Rectangle bounds = graphics.getTSTransform().boundsToDevice(getBounds());
        int size = getGrappleSize(transform.getScaleX());

        for (int i = 0; i <= 2; i++) {
            for (int j = 0; j <= 2; j++) {
                if (i != 1 || j != 1) {
                    graphics.fillRect(bounds.x + i * bounds.width / 2 - size / 2,
                            bounds.y + j * bounds.height / 2 - size / 2, size, size);
                }
            }
        }
    }

    /**
     * Returns the fill colour.
     */
    public TSEColor getFillColor() {
        return fillColor;
    }

    /**
     * Sets the fill colour.
     */
    public void setFillColor(TSEColor fillColor) {
        TSEColor old = this.fillColor;
        this.fillColor = fillColor;
        firePropertyChangedEvent(FILL_COLOR, old, fillColor);
    }

    /**
     * Returns the border colour.
     */
    public TSEColor getBorderColor() {
        return borderColor;
    }

    /**
     * Sets the border colour.
     */
    public void setBorderColor(TSEColor borderColor) {
        TSEColor old = this.borderColor;
        this.borderColor = borderColor;
        firePropertyChangedEvent(BORDER_COLOR, old, borderColor);
    }

    /**
     * Returns true if the inside is not filled.
     */
    public boolean isTransparent() {
        return transparent;
    }

    /**
     * Sets whether the inside is not filled.
     */
    public void setTransparent(boolean transparent) {
        boolean old = this.transparent;
        this.transparent = transparent;
        firePropertyChangedEvent(TRANSPARENT, Boolean.valueOf(old), Boolean.valueOf(transparent));
    }

    /**
     * Returns true if the border is drawn.
     */
    public boolean isBorderDrawn() {
        return borderDrawn;
    }

    /**
     * Sets whether the border is drawn.
     */
    public void setBorderDrawn(boolean borderDrawn) {
        boolean old = this.borderDrawn;
        this.borderDrawn = borderDrawn;
        firePropertyChangedEvent(BORDER_DRAWN, Boolean.valueOf(old), Boolean.valueOf(borderDrawn));
    }

    /**
     * Returns the fill colour a new UI has: white.
     */
    public TSEColor getDefaultFillColor() {
        return TSEColor.white;
    }

    /**
     * Returns the border colour a new UI has: black.
     */
    public TSEColor getDefaultBorderColor() {
        return TSEColor.black;
    }

    /**
     * Returns whether a new UI is transparent: it is not.
     */
    public boolean isDefaultTransparent() {
        return false;
    }

    /**
     * Returns whether a new UI draws its border: it does.
     */
    public boolean isDefaultBorderDrawn() {
        return true;
    }

    public void getInspectorPropertyIDs(List idList) {
        super.getInspectorPropertyIDs(idList);
        idList.add(COLOR_ID);
        idList.add(TRANSPARENT_ID);
        idList.add(BORDER_COLOR_ID);
        idList.add(SHOW_BORDER_ID);
    }

    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id) {
        if (id.equals(COLOR_ID)) {
            return new TSEInspectorProperty(getFillColor());
        } else if (id.equals(TRANSPARENT_ID)) {
            return new TSEInspectorProperty(Boolean.valueOf(isTransparent()));
        } else if (id.equals(BORDER_COLOR_ID)) {
            return new TSEInspectorProperty(getBorderColor());
        } else if (id.equals(SHOW_BORDER_ID)) {
            return new TSEInspectorProperty(Boolean.valueOf(isBorderDrawn()));
        }
        return super.getInspectorProperty(id);
    }

    public int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty property) {
        if (id.equals(COLOR_ID)) {
            setFillColor((TSEColor) property.getValue());
        } else if (id.equals(TRANSPARENT_ID)) {
            setTransparent(((Boolean) property.getValue()).booleanValue());
        } else if (id.equals(BORDER_COLOR_ID)) {
            setBorderColor((TSEColor) property.getValue());
        } else if (id.equals(SHOW_BORDER_ID)) {
            setBorderDrawn(((Boolean) property.getValue()).booleanValue());
        } else {
            return super.setInspectorProperty(id, property);
        }
        return 1;
    }

    public List getProperties() {
        List properties = super.getProperties();
        properties.add(new TSProperty(FILL_COLOR, getFillColor()));
        properties.add(new TSProperty(TRANSPARENT, Boolean.valueOf(isTransparent())));
        properties.add(new TSProperty(BORDER_COLOR, getBorderColor()));
        properties.add(new TSProperty(BORDER_DRAWN, Boolean.valueOf(isBorderDrawn())));
        return properties;
    }

    public List getChangedProperties() {
        List properties = super.getChangedProperties();

        if (!TSSystem.equals(getFillColor(), getDefaultFillColor())) {
            properties.add(new TSProperty(FILL_COLOR, getFillColor()));
        }
        if (isTransparent() != isDefaultTransparent()) {
            properties.add(new TSProperty(TRANSPARENT, Boolean.valueOf(isTransparent())));
        }
        if (!TSSystem.equals(getBorderColor(), getDefaultBorderColor())) {
            properties.add(new TSProperty(BORDER_COLOR, getBorderColor()));
        }
        if (isBorderDrawn() != isDefaultBorderDrawn()) {
            properties.add(new TSProperty(BORDER_DRAWN, Boolean.valueOf(isBorderDrawn())));
        }
        return properties;
    }

    /**
     * Sets a property by name; colours may be given as TSEColor or as text for parseColor, flags
     * as Boolean or as text.
     */
    public void setProperty(TSProperty property) {
        Object value = property.getValue();

        if (FILL_COLOR.equals(property.getName())) {
            setFillColor(value instanceof TSEColor ? (TSEColor) value : parseColor(String.valueOf(value)));
        } else if (BORDER_COLOR.equals(property.getName())) {
            setBorderColor(value instanceof TSEColor ? (TSEColor) value : parseColor(String.valueOf(value)));
        } else if (TRANSPARENT.equals(property.getName())) {
            setTransparent(Boolean.valueOf(String.valueOf(value)).booleanValue());
        } else if (BORDER_DRAWN.equals(property.getName())) {
            setBorderDrawn(Boolean.valueOf(String.valueOf(value)).booleanValue());
        } else {
            super.setProperty(property);
        }
    }
}
