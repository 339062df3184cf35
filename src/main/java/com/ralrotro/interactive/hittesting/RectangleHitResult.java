package com.ralrotro.interactive.hittesting;

import com.ralrotro.drawing.geometry.TSConstRect;

/**
 * A result that keeps the first object hit that lies, at least in part, in its area.
 */
public class RectangleHitResult extends SingleObjectHitResult {

    /**
     * The area, in the coordinates of the main display graph.
     */
    TSConstRect area;

    /**
     * Creates a result for the objects in the given area of the main display graph.
     */
    public RectangleHitResult(TSConstRect area) {
        this.area = area;
    }

    public boolean addHit(Object object, TSConstRect bounds) {
        return area.intersects(bounds) && super.addHit(object, bounds);
    }
}
