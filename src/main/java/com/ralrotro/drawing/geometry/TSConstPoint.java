package com.ralrotro.drawing.geometry;

/**
 * A point in world coordinates that cannot be changed through this type.
 */
public class TSConstPoint {

    /**
     * The x coordinate.
     */
    protected double x;

    /**
     * The y coordinate; it grows upward.
     */
    protected double y;

    /**
     * Creates a point.
     *
     * @param x the x coordinate
     * @param y the y coordinate
     */
    public TSConstPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Returns the x coordinate.
     */
    public double getX() {
        return x;
    }

    /**
     * Returns the y coordinate.
     */
    public double getY() {
        return y;
    }

    /**
     * Returns the distance to the given point.
     *
     * @param point the other point
     */
    public double distance(TSConstPoint point) {
        return Math.hypot(point.x - x, point.y - y);
    }

    /**
     * Two points are equal if they have the same coordinates.
     */
    public boolean equals(Object object) {
        return (object instanceof TSConstPoint)
                && ((TSConstPoint) object).x == x
                && ((TSConstPoint) object).y == y;
    }

    public int hashCode() {
        return Double.hashCode(x) * 31 + Double.hashCode(y);
    }

    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
