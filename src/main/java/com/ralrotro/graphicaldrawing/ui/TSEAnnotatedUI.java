package com.ralrotro.graphicaldrawing.ui;

import com.ralrotro.graphicaldrawing.TSEObjectUI;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.FontRenderContext;

/**
 * The UI of an object that shows its text: lines centered on the object, in a font and colour;
 * it keeps the size the text takes in world units.
 */
public abstract class TSEAnnotatedUI extends TSERectangularUI {

    /**
     * The justification of centered text.
     */
    public static final int CENTER_JUSTIFICATION = 1;

    static final FontRenderContext FONT_RENDER_CONTEXT = new FontRenderContext(null, true, true);

    TSEFont font;

    TSEColor textColor;

    double textWidth;

    double textHeight;

    boolean inPlaceEditing;

    boolean annotationEditable = true;

    public void reset() {
        super.reset();
        setFont(getDefaultFont());
        setTextColor(getDefaultTextColor());
    }

    public void copy(TSEObjectUI source) {
        super.copy(source);
        TSEAnnotatedUI ui = (TSEAnnotatedUI) source;
        setFont(ui.getFont());
        setTextColor(ui.getTextColor());
    }

    /**
     * Returns the text of the owner, or null.
     */
    String getText() {
        return (getOwner() == null) ? null : ((TSESolidObject) getOwner()).getText();
    }

    /**
     * Called when the owner's text changed: the size of the text is measured again.
     *
     * @param text the new text
     */
    public void onTextChanged(String text) {
        updateTextSize();
    }

    /**
     * Measures the width of the widest line and the height of all lines in world units.
     */
    protected void updateTextSize() {
        String text = getText();
        textWidth = 0;
        textHeight = 0;

        if (text != null && font != null) {
            Font awtFont = font.getFont();
            String[] lines = text.split("\n", -1);

            for (String line : lines) {
                textWidth = Math.max(textWidth, awtFont.getStringBounds(line, FONT_RENDER_CONTEXT).getWidth());
            }
            textHeight = lines.length * awtFont.getLineMetrics(text, FONT_RENDER_CONTEXT).getHeight();
        }
    }

    /**
     * Returns the width of the text in world units.
     */
    public double getTextWidth() {
        return textWidth;
    }

    /**
     * Returns the height of the text in world units.
     */
    public double getTextHeight() {
        return textHeight;
    }

    /**
     * Returns how far right of the object's center the text's center lies: the text is centered.
     */
    public double getTextOffsetX() {
        return 0;
    }

    /**
     * Returns how far above the object's center the text's center lies: the text is centered.
     */
    public double getTextOffsetY() {
        return 0;
    }

    /**
     * Returns how the lines of the text are aligned: 1, centered, as drawText draws them.
     */
    public int getJustification() {
        return CENTER_JUSTIFICATION;
    }

    /**
     * Sets whether the text is being edited in place; meanwhile the editor shows it, not this UI.
     */
    public void setInPlaceEditing(boolean inPlaceEditing) {
        this.inPlaceEditing = inPlaceEditing;
    }

    /**
     * Returns true if the text may be edited in place.
     */
    public boolean isAnnotationEditable() {
        return annotationEditable;
    }

    /**
     * Returns the font at the size it has on the device of the given transform.
     */
    public Font getScaledFont(TSTransform transform) {
        Font awtFont = font.getFont();
        return awtFont.deriveFont((float) (awtFont.getSize2D() * transform.getScaleY()));
    }

    /**
     * Draws the owner's text, each line centered, in the text colour.
     */
    public void drawText(TSEGraphics graphics) {
        String text = getText();

        if (text == null || inPlaceEditing) {
            return;
        }

        TSTransform transform = graphics.getTSTransform();
        graphics.setFont(getScaledFont(transform));
        graphics.setColor(getTextColor());
        FontMetrics metrics = graphics.getFontMetrics();
        String[] lines = text.split("\n", -1);
        int centerX = transform.xToDevice(getCenterX() + getTextOffsetX());
        int y = transform.yToDevice(getCenterY() + getTextOffsetY())
                - lines.length * metrics.getHeight() / 2 + metrics.getAscent();

        for (String line : lines) {
            graphics.drawString(line, centerX - metrics.stringWidth(line) / 2, y);
            y += metrics.getHeight();
        }
    }

    /**
     * Returns the font of the text.
     */
    public TSEFont getFont() {
        return font;
    }

    /**
     * Sets the font of the text and measures the text again.
     */
    public void setFont(TSEFont font) {
        TSEFont old = this.font;
        this.font = font;
        updateTextSize();
        firePropertyChangedEvent("font", old, font);
    }

    /**
     * Returns the colour of the text.
     */
    public TSEColor getTextColor() {
        return textColor;
    }

    /**
     * Sets the colour of the text.
     */
    public void setTextColor(TSEColor textColor) {
        TSEColor old = this.textColor;
        this.textColor = textColor;
        firePropertyChangedEvent("textColor", old, textColor);
    }

    /**
     * Returns the font a new UI has: plain sans serif of 12.
     */
    public TSEFont getDefaultFont() {
        return new TSEFont(new Font("SansSerif", Font.PLAIN, 12));
    }

    /**
     * Returns the text colour a new UI has: black.
     */
    public TSEColor getDefaultTextColor() {
        return TSEColor.black;
    }
}
