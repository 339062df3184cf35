package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSPoint;

import java.awt.Rectangle;

/**
 * The transform of a canvas: a device rectangle and the world it shows. A new transform shows
 * the world at scale 1 with device (x, y) at world (x, -y).
 */
public class TSTransform extends TSBaseTransform {

    Rectangle deviceBounds;

    /**
     * Creates a transform for the given device rectangle.
     */
    public TSTransform(int x, int y, int width, int height) {
        deviceBounds = new Rectangle(x, y, width, height);
    }

    /**
     * Returns a transform that first applies the given nested-graph transform and then the given
     * transform: it draws a nested graph's own coordinates onto the same device.
     *
     * @param outer the transform of the graph around the nested graph
     * @param nested the transform from the nested graph to the graph around it
     */
    public static TSTransform compose(TSBaseTransform outer, TSExpTransform nested) {
        Rectangle device = (outer instanceof TSTransform) ? ((TSTransform) outer).deviceBounds
                : new Rectangle();
        TSTransform result = new TSTransform(device.x, device.y, device.width, device.height);
        TSPoint origin = new TSPoint();

        nested.transformPoint(new TSConstPoint(0, 0), origin);
        result.scaleX = outer.scaleX * nested.getScale();
        result.scaleY = outer.scaleY * nested.getScale();
        result.translateX = outer.translateX + origin.getX() * outer.scaleX;
        result.translateY = outer.translateY - origin.getY() * outer.scaleY;
        return result;
    }

    /**
     * Returns the world rectangle the device rectangle shows.
     */
    public TSConstRect getWorldBounds() {
        return new TSConstRect(xToWorld(deviceBounds.x), yToWorld(deviceBounds.y + deviceBounds.height),
                xToWorld(deviceBounds.x + deviceBounds.width), yToWorld(deviceBounds.y));
    }

    /**
     * Moves the shown world by the given world distances.
     */
    public void moveWorldBy(double dx, double dy) {
        translateX -= dx * scaleX;
        translateY += dy * scaleY;
    }

    /**
     * Returns the world x of a device x.
     */
    public double xToWorld(int x) {
        return (x - translateX) / scaleX;
    }

    /**
     * Returns the world y of a device y.
     */
    public double yToWorld(int y) {
        return (translateY - y) / scaleY;
    }

    /**
     * Returns the world width of a device length.
     */
    public double widthToWorld(int width) {
        return width / scaleX;
    }

    /**
     * Returns the world height of a device length.
     */
    public double heightToWorld(int height) {
        return height / scaleY;
    }

    /**
     * Returns the device rectangle of a world rectangle.
     */
    public Rectangle boundsToDevice(TSConstRect bounds) {
        int left = xToDevice(bounds.getLeft());
        int top = yToDevice(bounds.getTop());
        return new Rectangle(left, top, xToDevice(bounds.getRight()) - left,
                yToDevice(bounds.getBottom()) - top);
    }
}
