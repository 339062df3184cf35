package com.ralrotro.graphicaldrawing.grid;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

/**
 * A grid drawn as full lines: a vertical line at every multiple of the spacing in x and a
 * horizontal line at every multiple of the spacing in y.
 */
public class TSLineGrid extends TSGrid {

    /**
     * The smallest device distance, in pixels, between two drawn lines.
     */
    static final double MIN_DEVICE_DISTANCE = 2.0;

    /**
     * Draws the grid lines that lie in the given world rectangle, each spanning the whole
     * rectangle, in the grid colour. When zoomed far out only every k-th line is drawn, so drawn
     * lines are at least two device pixels apart.
     *
     * @param graphics the graphics to draw on, whose transform maps world to device
     * @param worldBounds the world rectangle to draw the grid in
     */
    public void draw(TSEGraphics graphics, TSConstRect worldBounds) {
        TSTransform transform = graphics.getTSTransform();
        graphics.setColor(COLOR);

        double[] xs = getLineCoordinates(worldBounds.getLeft(), worldBounds.getRight(),
                transform.getScaleX(), MIN_DEVICE_DISTANCE);
        double[] ys = getLineCoordinates(worldBounds.getBottom(), worldBounds.getTop(),
                transform.getScaleY(), MIN_DEVICE_DISTANCE);

        int deviceLeft = transform.xToDevice(worldBounds.getLeft());
        int deviceRight = transform.xToDevice(worldBounds.getRight());
        // World y grows upward, so the world top is the smaller device y.
        int deviceTop = transform.yToDevice(worldBounds.getTop());
        int deviceBottom = transform.yToDevice(worldBounds.getBottom());

        for (int i = 0; i < xs.length; i++) {
            int x = transform.xToDevice(xs[i]);
            graphics.drawLine(x, deviceTop, x, deviceBottom);
        }

        for (int i = 0; i < ys.length; i++) {
            int y = transform.yToDevice(ys[i]);
            graphics.drawLine(deviceLeft, y, deviceRight, y);
        }
    }
}
