package com.ralrotro.drawing.geometry;

/**
 * A width and a height that can be changed.
 */
public class TSSize extends TSConstSize {

    /**
     * Creates an empty size.
     */
    public TSSize() {
        super(0, 0);
    }

    /**
     * Sets the width and the height.
     */
    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
