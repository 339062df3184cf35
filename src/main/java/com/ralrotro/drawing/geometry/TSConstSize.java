package com.ralrotro.drawing.geometry;

/**
 * A width and a height that cannot be changed through this type.
 */
public class TSConstSize {

    /**
     * The width.
     */
    protected double width;

    /**
     * The height.
     */
    protected double height;

    /**
     * Creates a size.
     *
     * @param width the width
     * @param height the height
     */
    public TSConstSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Returns the width.
     */
    public double getWidth() {
        return width;
    }

    /**
     * Returns the height.
     */
    public double getHeight() {
        return height;
    }

    /**
     * Two sizes are equal if they have the same width and height.
     */
    public boolean equals(Object object) {
        return (object instanceof TSConstSize)
                && ((TSConstSize) object).width == width
                && ((TSConstSize) object).height == height;
    }

    public int hashCode() {
        return Double.hashCode(width) * 31 + Double.hashCode(height);
    }
}
