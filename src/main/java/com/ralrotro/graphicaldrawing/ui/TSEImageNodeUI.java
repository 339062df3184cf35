package com.ralrotro.graphicaldrawing.ui;

import com.ralrotro.graphicaldrawing.TSEObjectUI;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.awt.TSEImage;

import java.awt.Rectangle;

/**
 * The UI of a node that shows an image stretched over its box, with its text on top.
 */
public class TSEImageNodeUI extends TSENodeUI {

    TSEImage image;

    public void copy(TSEObjectUI source) {
        super.copy(source);
        setImage(((TSEImageNodeUI) source).getImage());
    }

    /**
     * Draws the fill, unless transparent, the image, the border, if drawn, and the text.
     */
    public void draw(TSEGraphics graphics, boolean hiddenFlag, boolean ignoreParentSelectedFlag) {
        if (!isTransparent()) {
            graphics.setColor(getFillColor());
            graphics.fillRect(getBounds());
        }

        if (image != null) {
            drawImage(graphics, graphics.getTSTransform().boundsToDevice(getBounds()));
        }

        if (isBorderDrawn()) {
            drawBorder(graphics, getBounds(), getBorderColor());
        }

        drawText(graphics);
    }

    /**
     * Draws the image stretched over the given device box, if it could be loaded.
     */
    void drawImage(TSEGraphics graphics, Rectangle box) {
        if (image.getImage() != null) {
            graphics.drawImage(image.getImage(), box.x, box.y, box.width, box.height, null);
        }
    }

    /**
     * Returns the image, or null.
     */
    public TSEImage getImage() {
        return image;
    }

    /**
     * Sets the image; null for none.
     */
    public void setImage(TSEImage image) {
        TSEImage old = this.image;
        this.image = image;
        firePropertyChangedEvent("image", old, image);
    }

    /**
     * Returns whether a new UI is transparent: it is, so the image shows alone.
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
