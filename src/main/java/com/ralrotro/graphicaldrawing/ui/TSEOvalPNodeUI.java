package com.ralrotro.graphicaldrawing.ui;

import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

import java.awt.Rectangle;

/**
 * The UI of a bend drawn as a small oval in the colour of its edge's line.
 */
public class TSEOvalPNodeUI extends TSEPNodeUI {

    /**
     * Draws the bend's oval, as large as its edge's bends, in the edge's line colour.
     */
    public void draw(TSEGraphics graphics) {
        TSEEdgeUI edgeUI = (TSEEdgeUI) ((com.ralrotro.graphicaldrawing.TSEEdge) getOwner().getOwner()).getUI();
        graphics.setColor(edgeUI.getLineColor());
        drawOval(graphics);
    }

    /**
     * Draws the bend's oval in the current colour.
     */
    public void drawOutline(TSEGraphics graphics) {
        drawOval(graphics);
    }

    void drawOval(TSEGraphics graphics) {
        Rectangle box = graphics.getTSTransform().boundsToDevice(getBounds());
        graphics.fillOval(box.x, box.y, Math.max(box.width, 1), Math.max(box.height, 1));
    }
}
