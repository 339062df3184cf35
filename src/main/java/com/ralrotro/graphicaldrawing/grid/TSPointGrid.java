package com.ralrotro.graphicaldrawing.grid;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

/**
 * A grid drawn as dots: one device pixel at every crossing of the grid lines.
 */
public class TSPointGrid extends TSGrid {

    /**
     * The smallest device distance, in pixels, between two drawn dots. It is larger than for
     * lines because the number of dots grows with the square of the number of lines.
     */
    static final double MIN_DEVICE_DISTANCE = 4.0;

    /**
     * Draws a 1x1 device rectangle at every grid crossing that lies in the given world
     * rectangle, in the grid colour. When zoomed far out only the crossings
     * of every k-th line are drawn, so drawn dots are at least four device pixels apart.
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

        // The device coordinates are computed once per line, not once per dot.
        int[] deviceXs = new int[xs.length];

        for (int i = 0; i < xs.length; i++) {
            deviceXs[i] = transform.xToDevice(xs[i]);
        }

        for (int j = 0; j < ys.length; j++) {
            int y = transform.yToDevice(ys[j]);

            for (int i = 0; i < deviceXs.length; i++) {
                graphics.fillRect(deviceXs[i], y, 1, 1);
            }
        }
    }
}
