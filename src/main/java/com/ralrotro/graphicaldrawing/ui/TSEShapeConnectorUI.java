package com.ralrotro.graphicaldrawing.ui;

import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

import java.awt.Rectangle;

/**
 * The UI of a connector drawn as a small oval, filled and bordered in the UI's colours.
 */
public class TSEShapeConnectorUI extends TSEConnectorUI {

    /**
     * Draws the connector's oval.
     */
    public void draw(TSEGraphics graphics) {
        Rectangle box = graphics.getTSTransform().boundsToDevice(getBounds());

        if (!isTransparent()) {
            graphics.setColor(getFillColor());
            graphics.fillOval(box.x, box.y, box.width, box.height);
        }

        if (isBorderDrawn()) {
            graphics.setColor(getBorderColor());
            graphics.drawOval(box.x, box.y, box.width - 1, box.height - 1);
        }
    }

    /**
     * Draws the outline of the connector's oval in the current colour.
     */
    public void drawOutline(TSEGraphics graphics) {
        Rectangle box = graphics.getTSTransform().boundsToDevice(getBounds());
        graphics.drawOval(box.x, box.y, box.width - 1, box.height - 1);
    }
}
