package com.ralrotro.interactive.hittesting;

import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.geometry.TSConstRect;

/**
 * A result that keeps the first grapple hit, by its number, and the object that owns it.
 */
public class GrappleHitResult extends HitTestResult {

    TSGeometricObject owner;

    /**
     * Returns the number of the grapple hit: the sides it lies on, 1 for north, 2 for south, 4
     * for east and 8 for west, added up at a corner; null if none was hit.
     */
    public Integer getResult() {
        return (Integer) result;
    }

    /**
     * Returns the object whose grapple was hit, or null.
     */
    public TSGeometricObject getOwner() {
        return owner;
    }

    /**
     * Takes the number of a grapple hit; other hits are dropped. The grapple engine hands a
     * grapple with its owner through addGrapple.
     */
    public boolean addHit(Object object, TSConstRect bounds) {
        if (object instanceof Integer) {
            result = object;
        }

        return result != null;
    }

    /**
     * Takes a grapple hit.
     *
     * @param owner the object the grapple belongs to
     * @param grapple the number of the grapple
     * @param bounds the bounds of the owner in the coordinates of the main display graph
     * @return true, as no more hits are wanted
     */
    boolean addGrapple(TSGeometricObject owner, int grapple, TSConstRect bounds) {
        this.owner = owner;
        return addHit(grapple, bounds);
    }
}
