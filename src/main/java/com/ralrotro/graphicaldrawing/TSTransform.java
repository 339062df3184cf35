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
     * Returns the device rectangle.
     */
    public Rectangle getDeviceBounds() {
        return new Rectangle(deviceBounds);
    }

    /**
     * Takes over the scale and translation of another transform, and its device rectangle if it
     * has one.
     */
    public void copy(TSBaseTransform source) {
        scaleX = source.scaleX;
        scaleY = source.scaleY;
        translateX = source.translateX;
        translateY = source.translateY;

        if (source instanceof TSTransform) {
            deviceBounds = new Rectangle(((TSTransform) source).deviceBounds);
        }
    }

    /**
     * Returns the world rectangle the device rectangle shows.
     */
    public TSConstRect getWorldBounds() {
        return new TSConstRect(xToWorld(deviceBounds.x), yToWorld(deviceBounds.y + deviceBounds.height),
                xToWorld(deviceBounds.x + deviceBounds.width), yToWorld(deviceBounds.y));
    }

    /**
     * Sets the device rectangle, keeping the scale and the world point at its center.
     */
    public void setDeviceBounds(int x, int y, int width, int height) {
        TSConstRect world = getWorldBounds();
        deviceBounds = new Rectangle(x, y, width, height);
        setScale(scaleX, world.getCenterX(), world.getCenterY());
    }

    /**
     * Sets the same scale along x and y, with the given world point at the center of the device
     * rectangle.
     *
     * @param scale the device pixels in a world unit
     */
    public void setScale(double scale, double centerX, double centerY) {
        scaleX = scale;
        scaleY = scale;
        translateX = deviceBounds.x + deviceBounds.width / 2.0 - centerX * scale;
        translateY = deviceBounds.y + deviceBounds.height / 2.0 + centerY * scale;
    }

    /**
     * Shows the given world rectangle in the middle of the device rectangle, at the largest
     * scale at which all of it fits; a rectangle without width or height keeps the scale.
     */
    public void fitWorldBounds(TSConstRect world) {
        double scale = Math.min(deviceBounds.width / world.getWidth(), deviceBounds.height / world.getHeight());
        setScale((scale > 0 && !Double.isInfinite(scale)) ? scale : scaleX, world.getCenterX(), world.getCenterY());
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
