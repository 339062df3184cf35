package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graphicaldrawing.ui.TSEBackgroundGraphUI;
import com.ralrotro.graphicaldrawing.ui.TSEGraphUI;
import com.ralrotro.util.CellList;

import java.util.ArrayList;
import java.util.List;

/**
 * A graph of a graphical drawing: it holds TSENodes, keeps the list of its selected objects and
 * is drawn by its graph UI.
 */
public class TSEGraph extends TSDGraph implements TSEObject, TSEStatefulObject {

    /**
     * The selected objects of this graph, in the order they were selected.
     */
    CellList selectionList = new CellList();

    TSEObjectState state = new TSEObjectState();

    TSEGraphUI ui;

    /**
     * The world bounds the canvas showed when it last left this graph, or null.
     */
    TSConstRect originalVisibleBounds;

    /**
     * Creates a graph drawn by a background graph UI.
     */
    public TSEGraph() {
        setUI(new TSEBackgroundGraphUI());
    }

    protected TSGraphMember newNode() {
        return new TSENode();
    }

    /**
     * Returns this graph.
     */
    public TSGraph getOwnerGraph() {
        return this;
    }

    /**
     * Returns the graph shown by the graph manager, or null when this graph is in none.
     */
    public TSDGraph getMainDisplayGraph() {
        return (getOwnerGraphManager() == null) ? null
                : ((TSDGraphManager) getOwnerGraphManager()).getMainDisplayGraph();
    }

    /**
     * Returns true if this graph is the one the graph manager shows.
     */
    public boolean isMainDisplayGraph() {
        return getMainDisplayGraph() == this;
    }

    /**
     * Returns the area where this graph is seen, in its own coordinates: the inside of its
     * expanded parent node, or else its bounds.
     */
    public TSConstRect getLocalViewBounds() {
        return getLocalFrameBounds();
    }

    /**
     * Returns the world bounds the canvas showed when it last left this graph, to show them
     * again when it comes back; null if there are none.
     */
    public TSConstRect getOriginalVisibleBounds() {
        return originalVisibleBounds;
    }

    /**
     * Records the world bounds the canvas shows as it leaves this graph; null forgets them.
     */
    public void setOriginalVisibleBounds(TSConstRect bounds) {
        originalVisibleBounds = (bounds != null) ? new TSConstRect(bounds) : null;
    }

    public TSEObjectUI getUI() {
        return ui;
    }

    /**
     * Returns the UI that draws this graph.
     */
    public TSEGraphUI getGraphUI() {
        return ui;
    }

    public void setUI(TSEObjectUI ui) {
        if (ui instanceof TSEGraphUI) {
            this.ui = (TSEGraphUI) ui;
            this.ui.setOwner(this);
        }
    }

    /**
     * Returns a new list of the selected objects of this graph, in the order they were selected.
     */
    public List selectedObjects() {
        List selected = new ArrayList();

        for (Object object : selectionList) {
            selected.add(object);
        }
        return selected;
    }

    /**
     * Returns the number of selected objects of this graph.
     */
    public int numberOfSelectedObjects() {
        return selectedObjects().size();
    }

    /**
     * Returns true if an object of this graph is selected.
     */
    public boolean hasSelected() {
        return selectionList.iterator().hasNext();
    }

    /**
     * Deselects every selected object of this graph.
     */
    public void deselectAll() {
        for (Object object : selectedObjects()) {
            ((TSEObject) object).setSelected(false);
        }
    }

    /**
     * Returns the graph its hidden objects were hidden from: a hidden object keeps its graph as
     * owner, so it is this graph.
     */
    public TSGraph hideFromGraph() {
        return this;
    }

    public TSEObjectState objectState() {
        return state;
    }

    public void setSelected(boolean selected) {
        state.setSelected(this, this, selected, true);
    }
}
