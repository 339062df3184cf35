package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graphicaldrawing.complexity.TSEHidingManager;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.util.event.TSBaseEventManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The graph manager of a graphical drawing: its graphs are TSEGraphs, its edges TSEEdges and its
 * event manager a TSEEventManager. The canvas showing it sets the canvas transform.
 */
public class TSEGraphManager extends TSDGraphManager {

    TSTransform canvasTransform;

    TSENestingManager nestingManager;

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
        List graphs = graphs(true);
        List labels = new ArrayList();

        for (Object edge : build(graphs, includeHidden, false)) {
            labels.addAll(((TSDEdge) edge).labels());
        }
        return select(labels, mask);
    }

    /**
     * Returns the nesting manager of this manager, created on first use.
     */
    public TSENestingManager getNestingManager() {
        if (nestingManager == null) {
            nestingManager = new TSENestingManager();
        }
        return nestingManager;
    }

    /**
     * Selects every node and edge of all graphs and of the intergraph, with their labels; or
     * deselects every selected object there.
     */
    public void selectAll(boolean select) {
        if (!select) {
            for (Object graph : graphs(true)) {
                ((TSEGraph) graph).deselectAll();
            }
            return;
        }

        List objects = buildNodes(0, false);
        objects.addAll(edges(true));
        objects.addAll(buildNodeLabels(0, false));
        objects.addAll(buildConnectorLabels(0, false));
        objects.addAll(buildEdgeLabels(0, false));

        for (Object object : objects) {
            ((TSEObject) object).setSelected(true);
        }
    }

    /**
     * Returns true if an object of the main display graph is selected.
     *
     * @param includeIntergraph true to look at the intergraph too
     * @param includeNested true to look at the graphs nested in the main display graph too
     */
    public boolean hasSelected(boolean includeIntergraph, boolean includeNested) {
        List graphs = includeNested ? TSNestingManager.getNestedGraphsWithin(getMainDisplayGraph())
                : new ArrayList(List.of(getMainDisplayGraph()));

        if (includeIntergraph && queryIntergraph() != null) {
            graphs.add(queryIntergraph());
        }
        for (Object graph : graphs) {
            if (((TSEGraph) graph).hasSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new list of the graphs that hold selected objects, and of the intergraph when it
     * holds edges, which may join selected nodes.
     */
    public List graphsWithSelectedObjects() {
        List graphs = new ArrayList();

        for (Object graph : graphs(true)) {
            if (((TSEGraph) graph).hasSelected()
                    || (graph == queryIntergraph() && ((TSGraph) graph).numberOfEdges() != 0)) {
                graphs.add(graph);
            }
        }
        return graphs;
    }

    /**
     * Returns the first selected graph, or null if no graph is selected.
     */
    public TSGraph selectedGraph() {
        List graphs = select(graphs(false), 1);
        return graphs.isEmpty() ? null : (TSGraph) graphs.get(0);
    }

    /**
     * Returns a new list of the selected connectors of the nodes of all graphs.
     */
    public List selectedConnectors() {
        List connectors = new ArrayList();

        for (Object node : buildNodes(0, false)) {
            connectors.addAll(((TSDNode) node).connectors());
        }
        return select(connectors, 1);
    }

    /**
     * Returns a new list of the selected bends of the edges of all graphs.
     *
     * @param includeIntergraph true to add the selected bends of the intergraph edges
     */
    public List selectedPathNodes(boolean includeIntergraph) {
        List pathNodes = new ArrayList();

        for (Object edge : edges(includeIntergraph)) {
            pathNodes.addAll(((TSDEdge) edge).pathNodes());
        }
        return select(pathNodes, 1);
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
        return build(graphs(includeIntergraph), false, false);
    }

    /**
     * Returns a new list of all graphs and, if asked, the intergraph.
     */
    List graphs(boolean includeIntergraph) {
        List graphs = new ArrayList(graphs());

        if (includeIntergraph && queryIntergraph() != null) {
            graphs.add(queryIntergraph());
        }
        return graphs;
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
            for (Iterator i = objects.iterator(); i.hasNext();) {
                if (!((TSEObject) i.next()).isSelected()) {
                    i.remove();
                }
            }
        }
        return objects;
    }
}
