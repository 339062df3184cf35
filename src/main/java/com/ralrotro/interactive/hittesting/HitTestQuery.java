package com.ralrotro.interactive.hittesting;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * A hit test of a graph: it hands the objects of the kinds asked for, topmost first, to its
 * engine, which passes the hits to its result until the result wants no more. Labels come
 * first, then connectors, path nodes, nodes and, last, path edges and edges; later objects of a
 * kind are drawn over earlier ones and come first. With visibleOnly the graphs shown inside
 * expanded nodes are searched too, each before its node. The edges of a graph include the
 * intergraph edges drawn in it.
 */
public class HitTestQuery {

    TSEGraph graph;

    boolean visibleOnly;

    boolean hitNodes;

    boolean hitEdges;

    boolean hitConnectors;

    boolean hitPathNodes;

    boolean hitPathEdges;

    boolean hitNodeLabels;

    boolean hitEdgeLabels;

    boolean hitConnectorLabels;

    boolean expandedNodesOnly;

    boolean intergraphEdgesOnly;

    HitTestingEngine engine;

    HitTestResult result;

    /**
     * Sets the graph to search.
     */
    public void setGraph(TSEGraph graph) {
        this.graph = graph;
    }

    /**
     * Sets whether the graphs shown inside expanded nodes are searched too.
     */
    public void setVisibleOnly(boolean visibleOnly) {
        this.visibleOnly = visibleOnly;
    }

    /**
     * Sets whether nodes are tested.
     */
    public void setHitNodes(boolean hitNodes) {
        this.hitNodes = hitNodes;
    }

    /**
     * Sets whether edges are tested.
     */
    public void setHitEdges(boolean hitEdges) {
        this.hitEdges = hitEdges;
    }

    /**
     * Sets whether connectors are tested.
     */
    public void setHitConnectors(boolean hitConnectors) {
        this.hitConnectors = hitConnectors;
    }

    /**
     * Sets whether path nodes, the bends of edges, are tested.
     */
    public void setHitPathNodes(boolean hitPathNodes) {
        this.hitPathNodes = hitPathNodes;
    }

    /**
     * Sets whether path edges, the pieces of edges, are tested.
     */
    public void setHitPathEdges(boolean hitPathEdges) {
        this.hitPathEdges = hitPathEdges;
    }

    /**
     * Sets whether node labels are tested.
     */
    public void setHitNodeLabels(boolean hitNodeLabels) {
        this.hitNodeLabels = hitNodeLabels;
    }

    /**
     * Sets whether edge labels are tested.
     */
    public void setHitEdgeLabels(boolean hitEdgeLabels) {
        this.hitEdgeLabels = hitEdgeLabels;
    }

    /**
     * Sets whether connector labels are tested.
     */
    public void setHitConnectorLabels(boolean hitConnectorLabels) {
        this.hitConnectorLabels = hitConnectorLabels;
    }

    /**
     * Sets whether only expanded nodes are tested among the nodes.
     */
    public void setExpandedNodesOnly(boolean expandedNodesOnly) {
        this.expandedNodesOnly = expandedNodesOnly;
    }

    /**
     * Sets whether only intergraph edges, and their labels and pieces, are tested.
     */
    public void setIntergraphEdgesOnly(boolean intergraphEdgesOnly) {
        this.intergraphEdgesOnly = intergraphEdgesOnly;
    }

    /**
     * Sets the engine that decides the hits.
     */
    public void setEngine(HitTestingEngine engine) {
        this.engine = engine;
    }

    /**
     * Sets the result the hits go to.
     */
    public void setResult(HitTestResult result) {
        this.result = result;
    }

    /**
     * Runs the engine over the graph and fills the result.
     */
    public void execute() {
        search(graph);
    }

    /**
     * Searches a graph, unless it is not shown from the main display graph.
     *
     * @return true if the result wants no more hits
     */
    boolean search(TSEGraph graph) {
        TSExpTransform toMain = graph.getLocalToMainDisplayGraphTransform();

        if (toMain == null) {
            return false;
        }

        List nodes = graph.nodes();
        List edges = edgesOf(graph);
        List nodeLabels = new ArrayList();
        List connectors = new ArrayList();
        List connectorLabels = new ArrayList();
        List edgeLabels = new ArrayList();
        List pathNodes = new ArrayList();
        List pathEdges = new ArrayList();

        for (Object node : nodes) {
            nodeLabels.addAll(((TSDNode) node).labels());

            for (Object connector : ((TSDNode) node).connectors()) {
                connectors.add(connector);
                connectorLabels.addAll(((TSConnector) connector).labels());
            }
        }

        for (Object edge : edges) {
            edgeLabels.addAll(((TSDEdge) edge).labels());
            pathNodes.addAll(((TSDEdge) edge).pathNodes());
            pathEdges.addAll(((TSDEdge) edge).pathEdges());
        }

        if (test(hitConnectorLabels, connectorLabels, toMain) || test(hitNodeLabels, nodeLabels, toMain)
                || test(hitEdgeLabels, edgeLabels, toMain) || test(hitConnectors, connectors, toMain)
                || test(hitPathNodes, pathNodes, toMain)) {
            return true;
        }

        for (ListIterator iterator = nodes.listIterator(nodes.size()); iterator.hasPrevious();) {
            TSENode node = (TSENode) iterator.previous();

            if (visibleOnly && node.isExpanded() && node.getChildGraph() != null
                    && search((TSEGraph) node.getChildGraph())) {
                return true;
            }

            if (hitNodes && (!expandedNodesOnly || node.isExpanded()) && engine.hitTest(node, toMain, result)) {
                return true;
            }
        }

        return test(hitPathEdges, pathEdges, toMain) || test(hitEdges, edges, toMain);
    }

    /**
     * Tests the objects of a list, the last first, if their kind is asked for.
     *
     * @return true if the result wants no more hits
     */
    boolean test(boolean asked, List objects, TSExpTransform toMain) {
        if (asked) {
            for (ListIterator iterator = objects.listIterator(objects.size()); iterator.hasPrevious();) {
                if (engine.hitTest(iterator.previous(), toMain, result)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the edges of a graph, unless only intergraph edges are asked for, and the
     * intergraph edges drawn in it.
     */
    List edgesOf(TSEGraph graph) {
        List edges = new ArrayList();

        if (!intergraphEdgesOnly) {
            edges.addAll(graph.edges());
        }

        TSGraphManager manager = graph.getOwnerGraphManager();

        if (manager != null && manager.queryIntergraph() != null) {
            for (Object edge : manager.intergraphEdges()) {
                if (((TSDEdge) edge).getTransformGraph() == graph) {
                    edges.add(edge);
                }
            }
        }

        return edges;
    }
}
