package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.geometry.TSConstPoint;

import java.awt.Point;

/**
 * Maps world coordinates, where y grows upward, to device pixels, where y grows downward:
 * x device = x * scaleX + translateX, y device = translateY - y * scaleY.
 */
public class TSBaseTransform {

    double scaleX = 1;

    double scaleY = 1;

    double translateX;

    double translateY;

    /**
     * Returns the number of device pixels in one world unit along x.
     */
    public double getScaleX() {
        return scaleX;
    }

    /**
     * Returns the number of device pixels in one world unit along y.
     */
    public double getScaleY() {
        return scaleY;
    }

    /**
     * Returns the device x of a world x.
     */
    public int xToDevice(double x) {
        return (int) Math.round(x * scaleX + translateX);
    }

    /**
     * Returns the device y of a world y.
     */
    public int yToDevice(double y) {
        return (int) Math.round(translateY - y * scaleY);
    }

    /**
     * Returns the device length of a world width.
     */
    public int widthToDevice(double width) {
        return (int) Math.round(width * scaleX);
    }

    /**
     * Returns the device length of a world height.
     */
    public int heightToDevice(double height) {
        return (int) Math.round(height * scaleY);
    }

    /**
     * Returns the device point of a world point.
     */
    public Point pointToDevice(TSConstPoint point) {
        return new Point(xToDevice(point.getX()), yToDevice(point.getY()));
    }
}
