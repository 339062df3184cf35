package com.ralrotro.drawing;

import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;

/**
 * The graph manager of a drawing. It starts with one graph, the main display graph, the one that
 * is shown; and it decides whether graphs update their bounds as their geometry changes.
 */
public class TSDGraphManager extends com.ralrotro.graph.TSGraphManager {

    TSDGraph mainDisplayGraph;

    boolean boundsUpdatingEnabled = true;

    boolean compressMetaEdges = true;

    TSHidingManager hidingManager;

    /**
     * Creates a manager with an empty main display graph.
     */
    public TSDGraphManager() {
        mainDisplayGraph = (TSDGraph) addGraph();
    }

    protected TSGraph newGraph() {
        return new TSDGraph();
    }

    protected TSEdge newEdge() {
        return new TSDEdge();
    }

    /**
     * Returns the graph that is shown.
     */
    public TSDGraph getMainDisplayGraph() {
        return mainDisplayGraph;
    }

    /**
     * Sets the graph that is shown.
     */
    public void setMainDisplayGraph(TSDGraph graph) {
        mainDisplayGraph = graph;
    }

    /**
     * Returns true if graphs update their bounds as their geometry changes.
     */
    public boolean isBoundsUpdatingEnabled() {
        return boundsUpdatingEnabled;
    }

    /**
     * Sets whether graphs update their bounds as their geometry changes.
     */
    public void setBoundsUpdatingEnabled(boolean enabled) {
        boundsUpdatingEnabled = enabled;
    }

    /**
     * Sets whether the edges between the same collapsed or hidden parts are drawn as one.
     */
    public void setCompressMetaEdges(boolean compressMetaEdges) {
        this.compressMetaEdges = compressMetaEdges;
    }

    /**
     * Returns the manager that hides and shows the objects of this manager's graphs, created on
     * first use.
     */
    public TSHidingManager getHidingManager() {
        if (hidingManager == null) {
            hidingManager = newHidingManager();
        }
        return hidingManager;
    }

    /**
     * Creates the hiding manager of this manager.
     */
    protected TSHidingManager newHidingManager() {
        return new TSHidingManager(this);
    }

    /**
     * Updates the bounds of every graph, the innermost nested graphs first, and the intergraph.
     */
    public void updateBounds() {
        for (int i = graphs().size() - 1; i >= 0; i--) {
            ((TSDGraph) graphs().get(i)).updateBounds();
        }

        if (queryIntergraph() != null) {
            ((TSDGraph) queryIntergraph()).updateBounds();
        }
    }
}
