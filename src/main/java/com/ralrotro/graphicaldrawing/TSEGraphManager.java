package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graphicaldrawing.complexity.TSEHidingManager;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.util.event.TSBaseEventManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The graph manager of a graphical drawing: its graphs are TSEGraphs, its edges TSEEdges and its
 * event manager a TSEEventManager. The canvas showing it sets the canvas transform.
 */
public class TSEGraphManager extends TSDGraphManager {

    TSTransform canvasTransform;

    protected TSGraph newGraph() {
        return new TSEGraph();
    }

    protected TSEdge newEdge() {
        return new TSEEdge();
    }

    protected TSBaseEventManager newEventManager() {
        return new TSEEventManager();
    }

    protected TSHidingManager newHidingManager() {
        return new TSEHidingManager(this);
    }

    /**
     * Returns the transform of the canvas showing the main display graph, or null if none does.
     */
    public TSTransform getCanvasTransform() {
        return canvasTransform;
    }

    /**
     * Sets the transform of the canvas showing the main display graph.
     */
    public void setCanvasTransform(TSTransform canvasTransform) {
        this.canvasTransform = canvasTransform;
    }

    /**
     * Returns a new list of the graphs of this manager, without the intergraph.
     *
     * @param mask 0 for every graph, else only the selected ones
     */
    public List buildGraphs(int mask) {
        return select(new ArrayList(graphs()), mask);
    }

    /**
     * Returns a new list of the nodes of all graphs.
     *
     * @param mask 0 for every node, else only the selected ones
     * @param includeHidden true to add the hidden nodes
     */
    public List buildNodes(int mask, boolean includeHidden) {
        return select(build(graphs(), includeHidden, true), mask);
    }

    /**
     * Returns a new list of the labels of the nodes of all graphs.
     *
     * @param mask 0 for every label, else only the selected ones
     * @param includeHidden true to add the labels of the hidden nodes
     */
    public List buildNodeLabels(int mask, boolean includeHidden) {
        List labels = new ArrayList();

        for (Object node : buildNodes(0, includeHidden)) {
            labels.addAll(((TSDNode) node).labels());
        }
        return select(labels, mask);
    }

    /**
     * Returns a new list of the labels of the connectors of the nodes of all graphs.
     *
     * @param mask 0 for every label, else only the selected ones
     * @param includeHidden true to add the labels at the hidden nodes
     */
    public List buildConnectorLabels(int mask, boolean includeHidden) {
        List labels = new ArrayList();

        for (Object node : buildNodes(0, includeHidden)) {
            for (Object connector : ((TSDNode) node).connectors()) {
                labels.addAll(((TSConnector) connector).labels());
            }
        }
        return select(labels, mask);
    }

    /**
     * Returns a new list of the labels of the edges of all graphs and of the intergraph.
     *
     * @param mask 0 for every label, else only the selected ones
     * @param includeHidden true to add the labels of the hidden edges
     */
    public List buildEdgeLabels(int mask, boolean includeHidden) {
        List graphs = new ArrayList(graphs());

        if (queryIntergraph() != null) {
            graphs.add(queryIntergraph());
        }
        List labels = new ArrayList();

        for (Object edge : build(graphs, includeHidden, false)) {
            labels.addAll(((TSDEdge) edge).labels());
        }
        return select(labels, mask);
    }

    /**
     * Returns a new list of the selected nodes of all graphs.
     */
    public List selectedNodes() {
        return buildNodes(1, false);
    }

    /**
     * Returns a new list of the selected edges of all graphs.
     *
     * @param includeIntergraph true to add the selected edges of the intergraph
     */
    public List selectedEdges(boolean includeIntergraph) {
        return select(edges(includeIntergraph), 1);
    }

    /**
     * Returns a new list of the selected labels of the nodes of all graphs.
     */
    public List selectedNodeLabels() {
        return buildNodeLabels(1, false);
    }

    /**
     * Returns a new list of the selected labels of the connectors of all graphs.
     */
    public List selectedConnectorLabels() {
        return buildConnectorLabels(1, false);
    }

    /**
     * Returns a new list of the selected labels of the edges of all graphs.
     *
     * @param includeIntergraph true to add the selected labels of the intergraph edges
     */
    public List selectedEdgeLabels(boolean includeIntergraph) {
        List labels = new ArrayList();

        for (Object edge : edges(includeIntergraph)) {
            labels.addAll(((TSDEdge) edge).labels());
        }
        return select(labels, 1);
    }

    /**
     * Returns a new list of the edges, shown ones only, of all graphs and, if asked, of the
     * intergraph.
     */
    List edges(boolean includeIntergraph) {
        List graphs = new ArrayList(graphs());

        if (includeIntergraph && queryIntergraph() != null) {
            graphs.add(queryIntergraph());
        }
        return build(graphs, false, false);
    }

    /**
     * Returns the nodes, or the edges, of the given graphs, with the hidden ones if asked.
     */
    List build(List graphs, boolean includeHidden, boolean nodes) {
        List result = new ArrayList();

        for (Object graph : graphs) {
            result.addAll(nodes ? ((TSGraph) graph).nodes() : ((TSGraph) graph).edges());

            if (includeHidden) {
                getHidingManager().getHiddenObjects((TSDGraph) graph);
                result.addAll(nodes ? getHidingManager().getResultNodeList() : getHidingManager().getResultEdgeList());
            }
        }
        return result;
    }

    /**
     * Keeps the selected objects of the list if the mask is not 0.
     */
    List select(List objects, int mask) {
        if (mask != 0) {
            objects.removeIf(object -> !((TSEObject) object).isSelected());
        }
        return objects;
    }
}
