package com.ralrotro.drawing;

import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
     * Works out the meta edges the drawing needs. An edge that cannot be seen because an end lies
     * in a collapsed node is stood for by a meta edge between the outermost collapsed nodes
     * around its ends; one meta edge stands for all such edges between the same two nodes when
     * meta edges are compressed.
     *
     * @param added receives the missing meta edges, made but not inserted
     * @param removed receives the meta edges in place that are no longer needed
     */
    public void checkMetaEdges(List added, List removed) {
        List graphs = new ArrayList(graphs());
        List wanted = new ArrayList();
        List existing = new ArrayList();

        if (queryIntergraph() != null) {
            graphs.add(queryIntergraph());
        }

        for (Object graph : graphs) {
            for (Object each : ((TSGraph) graph).edges()) {
                TSDEdge edge = (TSDEdge) each;
                List ends = Arrays.asList(shownNode(edge.getSourceNode()), shownNode(edge.getTargetNode()));

                if (edge.isMetaEdge()) {
                    existing.add(edge);
                } else if (edge.isVisible() && ends.get(0) != ends.get(1)
                        && (ends.get(0) != edge.getSourceNode() || ends.get(1) != edge.getTargetNode())
                        && !(compressMetaEdges && wanted.contains(ends))) {
                    wanted.add(ends);
                }
            }
        }

        for (Object each : existing) {
            TSDEdge metaEdge = (TSDEdge) each;

            if (!wanted.remove(Arrays.asList(metaEdge.getSourceNode(), metaEdge.getTargetNode()))) {
                removed.add(metaEdge);
            }
        }

        for (Object ends : wanted) {
            TSDEdge metaEdge = (TSDEdge) newEdge();
            metaEdge.metaEdge = true;
            metaEdge.setSourceNode((TSGraphMember) ((List) ends).get(0));
            metaEdge.setTargetNode((TSGraphMember) ((List) ends).get(1));
            added.add(metaEdge);
        }
    }

    /**
     * Returns the outermost collapsed node the node lies in, or the node itself if it lies in
     * none.
     */
    static TSGraphMember shownNode(TSGraphMember node) {
        TSGraphMember shown = node;

        for (TSGraphMember parent = node.getOwnerGraph().getParent(); parent != null;
                parent = parent.getOwnerGraph().getParent()) {
            if (parent instanceof TSDNode && !((TSDNode) parent).isExpanded()) {
                shown = parent;
            }
        }
        return shown;
    }

    /**
     * Takes out the meta edges no longer needed and puts in the new ones.
     *
     * @param add the meta edges to insert
     * @param remove the meta edges to remove
     * @param inserted receives the inserted meta edges it does not hold yet
     */
    public void updateMetaEdges(List add, List remove, List inserted) {
        for (Object edge : remove) {
            remove((TSEdge) edge);
        }

        for (Object edge : add) {
            insert((TSEdge) edge);

            if (!inserted.contains(edge)) {
                inserted.add(edge);
            }
        }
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
