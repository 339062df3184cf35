package com.ralrotro.graphicaldrawing.ui;

import com.ralrotro.graphicaldrawing.TSEObjectUI;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.awt.TSEImage;

import java.awt.Rectangle;

/**
 * The UI of a graph with a background image, stretched over the area of its background.
 */
public class TSEBackgroundGraphUI extends TSEGraphUI {

    TSEImage backgroundImage;

    public void copy(TSEObjectUI source) {
        super.copy(source);
        setBackgroundImage(((TSEBackgroundGraphUI) source).getBackgroundImage());
    }

    /**
     * Draws the background colour and then the background image, each if it is to be drawn.
     */
    public void draw(TSEGraphics graphics) {
        super.draw(graphics);

        if (isDrawBackgroundImage() && backgroundImage != null && backgroundImage.getImage() != null) {
            Rectangle area = graphics.getTSTransform().boundsToDevice(getArea());
            graphics.drawImage(backgroundImage.getImage(), area.x, area.y, area.width, area.height, null);
        }
    }

    /**
     * Returns the background image, or null.
     */
    public TSEImage getBackgroundImage() {
        return backgroundImage;
    }

    /**
     * Sets the background image; null for none.
     */
    public void setBackgroundImage(TSEImage backgroundImage) {
        TSEImage old = this.backgroundImage;
        this.backgroundImage = backgroundImage;
        firePropertyChangedEvent("backgroundImage", old, backgroundImage);
    }
}
