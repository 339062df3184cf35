package com.ralrotro.interactive.hittesting;

import com.ralrotro.drawing.geometry.TSConstRect;

/**
 * What a hit test query hands its hits to: each result kind keeps the hits it wants.
 */
public abstract class HitTestResult {

    /**
     * The first hit kept, or null.
     */
    Object result;

    /**
     * Returns the first hit kept, or null if there was none.
     */
    public Object getResult() {
        return result;
    }

    /**
     * Takes a hit of the query.
     *
     * @param object the node, edge, connector, label, path node or path edge hit
     * @param bounds the bounds of the object in the coordinates of the main display graph
     * @return true if this result wants no more hits
     */
    public abstract boolean addHit(Object object, TSConstRect bounds);
}
