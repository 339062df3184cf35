package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;

/**
 * A graph member with a place in the drawing: it has bounds and may be made invisible.
 */
public abstract class TSGeometricObject extends TSGraphMember {

    boolean visible = true;

    /**
     * Returns the bounds in the coordinates of the owner graph.
     */
    public abstract TSConstRect getLocalBounds();

    /**
     * Returns the bounds in the coordinates of the main display graph.
     */
    public TSConstRect getBounds() {
        TSRect bounds = new TSRect(getLocalBounds());
        TSDGraph graph = (TSDGraph) getOwnerGraph();

        if (graph != null) {
            graph.expandedTransformRect(bounds);
        }

        return bounds;
    }

    /**
     * Returns true if this object is drawn.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets whether this object is drawn.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Takes its place in the bounds of the owner graph as it is inserted.
     */
    public void onInsert(TSGraphObject owner) {
        super.onInsert(owner);
        geometryChanged();
    }

    /**
     * Leaves the bounds of the owner graph as it is removed.
     */
    public void onRemove(TSGraphObject owner) {
        geometryChanged();
        super.onRemove(owner);
    }

    /**
     * Tells the owner graph that this object moved or changed its size.
     */
    protected void geometryChanged() {
        TSDGraph graph = (TSDGraph) getOwnerGraph();

        if (graph != null && isOwned()) {
            graph.onGeometryChanged();
        }
    }

    public void copy(Object source, boolean forBackup) {
        super.copy(source, forBackup);

        if (source instanceof TSGeometricObject) {
            visible = ((TSGeometricObject) source).visible;
        }
    }
}
