package com.ralrotro.graph;

import com.ralrotro.util.event.TSBaseEventManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Owns graphs, and the intergraph: the graph of the edges whose ends lie in different graphs.
 * Its event manager fires the events of all its graphs.
 */
public abstract class TSGraphManager implements TSGraphObject {

    List graphs = new ArrayList();

    TSGraph intergraph;

    TSBaseEventManager eventManager;

    /**
     * Creates a graph of the kind this manager holds, in no manager.
     */
    protected abstract TSGraph newGraph();

    /**
     * Creates an edge of the kind this manager holds, in no graph.
     */
    protected abstract TSEdge newEdge();

    /**
     * Creates an edge of the given type, in no graph. Subclasses make edges of their own types
     * here; this manager knows a single kind and makes it for every type.
     */
    protected TSEdge newEdge(int type) {
        return newEdge();
    }

    /**
     * Creates the event manager of this manager.
     */
    protected TSBaseEventManager newEventManager() {
        return new TSBaseEventManager();
    }

    /**
     * A manager is owned by nothing.
     */
    public TSGraphObject getOwner() {
        return null;
    }

    public TSGraphManager getOwnerGraphManager() {
        return this;
    }

    /**
     * Returns the event manager, which is created on first use.
     */
    public TSBaseEventManager getEventManager() {
        if (eventManager == null) {
            eventManager = newEventManager();
        }
        return eventManager;
    }

    /**
     * Returns the graphs of this manager, without the intergraph.
     */
    public List graphs() {
        return graphs;
    }

    /**
     * Creates a graph in this manager.
     *
     * @return the new graph
     */
    public TSGraph addGraph() {
        TSGraph graph = newGraph();
        graph.owner = this;
        graphs.add(graph);
        return graph;
    }

    /**
     * Returns the intergraph, created on first use.
     */
    public TSGraph intergraph() {
        if (intergraph == null) {
            intergraph = newGraph();
            intergraph.owner = this;
        }
        return intergraph;
    }

    /**
     * Returns the intergraph, or null if it has not been created.
     */
    public TSGraph queryIntergraph() {
        return intergraph;
    }

    /**
     * Returns the edges in the intergraph.
     */
    public List intergraphEdges() {
        return (intergraph == null) ? Collections.EMPTY_LIST : intergraph.edges();
    }

    /**
     * Creates an edge between two nodes and inserts it.
     *
     * @return the new edge
     */
    public TSEdge addEdge(TSGraphMember sourceNode, TSGraphMember targetNode) {
        TSEdge edge = newEdge();
        insert(edge, sourceNode, targetNode);
        return edge;
    }

    /**
     * Creates an edge of the given type, through newEdge(type), between two nodes and inserts it.
     *
     * @return the new edge
     */
    public TSEdge addEdge(int type, TSGraphMember sourceNode, TSGraphMember targetNode) {
        TSEdge edge = newEdge(type);
        insert(edge, sourceNode, targetNode);
        return edge;
    }

    /**
     * Makes the edge join the two nodes and inserts it.
     */
    public void insert(TSEdge edge, TSGraphMember sourceNode, TSGraphMember targetNode) {
        edge.setSourceNode(sourceNode);
        edge.setTargetNode(targetNode);
        insert(edge);
    }

    /**
     * Inserts an edge into the graph of its nodes, or into the intergraph if they lie in
     * different graphs.
     */
    public void insert(TSEdge edge) {
        TSGraph graph = edge.getSourceNode().getOwnerGraph();

        if (graph != edge.getTargetNode().getOwnerGraph()) {
            graph = intergraph();
        }

        graph.insert(edge);
    }

    /**
     * Removes an edge from its graph.
     */
    public void remove(TSEdge edge) {
        edge.getOwnerGraph().remove(edge);
    }
}
