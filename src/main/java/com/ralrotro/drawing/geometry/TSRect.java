package com.ralrotro.drawing.geometry;

/**
 * A rectangle in world coordinates that can be changed.
 */
public class TSRect extends TSConstRect {

    /**
     * Creates a rectangle.
     *
     * @param left the smallest x coordinate
     * @param bottom the smallest y coordinate
     * @param right the greatest x coordinate
     * @param top the greatest y coordinate
     */
    public TSRect(double left, double bottom, double right, double top) {
        super(left, bottom, right, top);
    }

    /**
     * Creates the rectangle spanned by two opposite corners, given in any order.
     */
    public TSRect(TSConstPoint corner1, TSConstPoint corner2) {
        super(corner1, corner2);
    }

    /**
     * Creates a copy of the given rectangle.
     */
    public TSRect(TSConstRect rect) {
        super(rect);
    }

    /**
     * Sets all four sides.
     */
    public void setBounds(double left, double bottom, double right, double top) {
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
    }

    /**
     * Grows this rectangle to hold the given rectangle as well.
     */
    public void merge(double left, double bottom, double right, double top) {
        setBounds(Math.min(this.left, left), Math.min(this.bottom, bottom),
                Math.max(this.right, right), Math.max(this.top, top));
    }

    /**
     * Grows this rectangle to hold the given rectangle as well.
     */
    public void merge(TSConstRect rect) {
        merge(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
    }

    /**
     * Grows this rectangle to hold the given point as well.
     */
    public void merge(TSConstPoint point) {
        merge(point.getX(), point.getY(), point.getX(), point.getY());
    }
}
