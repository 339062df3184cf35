package com.ralrotro.drawing.geometry;

/**
 * A point in world coordinates that can be moved.
 */
public class TSPoint extends TSConstPoint {

    /**
     * Creates a point at the origin.
     */
    public TSPoint() {
        super(0, 0);
    }

    /**
     * Creates a point.
     *
     * @param x the x coordinate
     * @param y the y coordinate
     */
    public TSPoint(double x, double y) {
        super(x, y);
    }

    /**
     * Creates a copy of the given point.
     *
     * @param point the point to copy
     */
    public TSPoint(TSConstPoint point) {
        super(point.getX(), point.getY());
    }

    /**
     * Moves this point to the given coordinates.
     */
    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Moves this point to the given point.
     */
    public void setLocation(TSConstPoint point) {
        setLocation(point.getX(), point.getY());
    }
}
