package com.ralrotro.graphicaldrawing.ui;

import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

/**
 * The UI of a label that shows its text, with no fill and no border unless set.
 */
public class TSETextLabelUI extends TSELabelUI {

    /**
     * Draws the label's fill, unless transparent, its border, if drawn, and its text.
     */
    public void draw(TSEGraphics graphics) {
        if (!isTransparent()) {
            graphics.setColor(getFillColor());
            graphics.fillRect(getBounds());
        }

        if (isBorderDrawn()) {
            graphics.setColor(getBorderColor());
            drawOutline(graphics);
        }

        drawText(graphics);
    }

    /**
     * Returns whether a new UI is transparent: it is.
     */
    public boolean isDefaultTransparent() {
        return true;
    }

    /**
     * Returns whether a new UI draws its border: it does not.
     */
    public boolean isDefaultBorderDrawn() {
        return false;
    }
}
