package com.ralrotro.interactive.hittesting;

import com.ralrotro.drawing.geometry.TSConstRect;

/**
 * A result that keeps the first object hit: the one on top.
 */
public class SingleObjectHitResult extends HitTestResult {

    public boolean addHit(Object object, TSConstRect bounds) {
        result = object;
        return true;
    }
}
