package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;

/**
 * A place on a node given relative to its bounds, so that it stays in place when the node moves
 * or changes its size.
 */
public class ProjectiveAnchor {

    double proportionalX;

    double proportionalY;

    boolean positioned;

    /**
     * Places the anchor.
     *
     * @param proportionalX the x offset from the center, as a part of the width
     * @param proportionalY the y offset from the center, as a part of the height
     */
    protected void setPosition(double proportionalX, double proportionalY) {
        this.proportionalX = proportionalX;
        this.proportionalY = proportionalY;
        positioned = true;
    }

    /**
     * Returns true if the anchor has been placed.
     */
    public boolean isPositioned() {
        return positioned;
    }

    /**
     * Returns the place of the anchor in the given bounds.
     */
    public TSConstPoint getPosition(TSConstRect bounds) {
        return new TSConstPoint(bounds.getCenterX() + proportionalX * bounds.getWidth(),
                bounds.getCenterY() + proportionalY * bounds.getHeight());
    }
}
