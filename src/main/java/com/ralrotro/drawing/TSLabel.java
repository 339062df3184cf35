package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstRect;

/**
 * A label of a node, an edge or a connector, its owner.
 */
public abstract class TSLabel extends TSSolidGeometricObject {

    /**
     * Places the label beside its owner: on the named side ("top", "bottom", "left" or "right")
     * of the owner's bounds, with the given gap between them; any other name centers the label
     * on its owner.
     */
    public void setOffset(String anchor, double offset) {
        TSConstRect ownerBounds = ((TSSolidGeometricObject) getOwner()).getLocalBounds();
        double x = ownerBounds.getCenterX();
        double y = ownerBounds.getCenterY();

        if ("top".equals(anchor)) {
            y = ownerBounds.getTop() + offset + getHeight() / 2;
        } else if ("bottom".equals(anchor)) {
            y = ownerBounds.getBottom() - offset - getHeight() / 2;
        } else if ("left".equals(anchor)) {
            x = ownerBounds.getLeft() - offset - getWidth() / 2;
        } else if ("right".equals(anchor)) {
            x = ownerBounds.getRight() + offset + getWidth() / 2;
        }

        setLocalCenter(x, y);
    }
}
