package com.ralrotro.drawing.geometry;

/**
 * An axis-parallel rectangle in world coordinates, where y grows upward: left is not greater
 * than right and bottom is not greater than top. It cannot be changed through this type.
 */
public class TSConstRect {

    /**
     * The smallest x coordinate.
     */
    protected double left;

    /**
     * The smallest y coordinate.
     */
    protected double bottom;

    /**
     * The greatest x coordinate.
     */
    protected double right;

    /**
     * The greatest y coordinate.
     */
    protected double top;

    /**
     * Creates a rectangle.
     *
     * @param left the smallest x coordinate
     * @param bottom the smallest y coordinate
     * @param right the greatest x coordinate
     * @param top the greatest y coordinate
     */
    public TSConstRect(double left, double bottom, double right, double top) {
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
    }

    /**
     * Creates the rectangle spanned by two opposite corners, given in any order.
     */
    public TSConstRect(TSConstPoint corner1, TSConstPoint corner2) {
        this(Math.min(corner1.getX(), corner2.getX()), Math.min(corner1.getY(), corner2.getY()),
                Math.max(corner1.getX(), corner2.getX()), Math.max(corner1.getY(), corner2.getY()));
    }

    /**
     * Creates a copy of the given rectangle.
     */
    public TSConstRect(TSConstRect rect) {
        this(rect.left, rect.bottom, rect.right, rect.top);
    }

    /**
     * Returns the smallest x coordinate.
     */
    public double getLeft() {
        return left;
    }

    /**
     * Returns the greatest x coordinate.
     */
    public double getRight() {
        return right;
    }

    /**
     * Returns the smallest y coordinate.
     */
    public double getBottom() {
        return bottom;
    }

    /**
     * Returns the greatest y coordinate.
     */
    public double getTop() {
        return top;
    }

    /**
     * Returns the width.
     */
    public double getWidth() {
        return right - left;
    }

    /**
     * Returns the height.
     */
    public double getHeight() {
        return top - bottom;
    }

    /**
     * Returns the x coordinate of the center.
     */
    public double getCenterX() {
        return (left + right) / 2;
    }

    /**
     * Returns the y coordinate of the center.
     */
    public double getCenterY() {
        return (bottom + top) / 2;
    }

    /**
     * Returns true if this rectangle has no area.
     */
    public boolean isEmpty() {
        return right <= left || top <= bottom;
    }

    /**
     * Returns true if the point lies in this rectangle or on its border.
     */
    public boolean contains(TSConstPoint point) {
        return point.getX() >= left && point.getX() <= right
                && point.getY() >= bottom && point.getY() <= top;
    }

    /**
     * Returns true if the given rectangle lies entirely in this one.
     */
    public boolean contains(TSConstRect rect) {
        return rect.left >= left && rect.right <= right && rect.bottom >= bottom && rect.top <= top;
    }

    /**
     * Returns true if the given rectangle shares at least one point with this one.
     */
    public boolean intersects(TSConstRect rect) {
        return rect.left <= right && rect.right >= left && rect.bottom <= top && rect.top >= bottom;
    }

    /**
     * Returns the common part of this rectangle and the given one, or null if they do not
     * intersect.
     */
    public TSConstRect intersection(TSConstRect rect) {
        if (!intersects(rect)) {
            return null;
        }
        return new TSConstRect(Math.max(left, rect.left), Math.max(bottom, rect.bottom),
                Math.min(right, rect.right), Math.min(top, rect.top));
    }

    /**
     * Returns true if the given rectangle has the same coordinates as this one.
     */
    public boolean equalGeometry(TSConstRect rect) {
        return rect != null && rect.left == left && rect.right == right
                && rect.bottom == bottom && rect.top == top;
    }

    public String toString() {
        return "[" + left + ", " + bottom + ", " + right + ", " + top + "]";
    }
}
