package com.ralrotro.graph;

import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.util.event.TSEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A graph: nodes and the edges between them, owned by a graph manager. A child graph is nested
 * in a node or edge, its parent.
 */
public abstract class TSGraph implements TSGraphObject {

    TSGraphManager owner;

    TSGraphMember parent;

    List nodes = new ArrayList();

    List edges = new ArrayList();

    boolean firingEvents = true;

    /**
     * Creates a node of the kind this graph holds, in no graph.
     */
    protected abstract TSGraphMember newNode();

    /**
     * Creates a node of the given type, in no graph. Subclasses make nodes of their own types
     * here; this graph knows a single kind and makes it for every type.
     */
    protected TSGraphMember newNode(int type) {
        return newNode();
    }

    public TSGraphObject getOwner() {
        return owner;
    }

    public TSGraphManager getOwnerGraphManager() {
        return owner;
    }

    /**
     * Returns the node or edge this graph is nested in, or null.
     */
    public TSGraphMember getParent() {
        return parent;
    }

    /**
     * Returns true if this graph is nested in a node or edge.
     */
    public boolean isChildGraph() {
        return parent != null;
    }

    /**
     * Returns true if this is the intergraph of its manager.
     */
    public boolean isIntergraph() {
        return owner != null && owner.intergraph == this;
    }

    /**
     * Returns the outermost graph this graph is nested in, through the members holding it as
     * their child graph; the graph itself if it is not nested.
     */
    public TSGraph getGreatestAncestor() {
        TSGraph graph = this;

        while (graph.getParent() != null && graph.getParent().getOwnerGraph() != null) {
            graph = graph.getParent().getOwnerGraph();
        }
        return graph;
    }

    /**
     * Returns the nodes, in the order they were inserted.
     */
    public List nodes() {
        return nodes;
    }

    /**
     * Returns the edges, in the order they were inserted.
     */
    public List edges() {
        return edges;
    }

    /**
     * Returns the number of nodes.
     */
    public int numberOfNodes() {
        return nodes.size();
    }

    /**
     * Returns the number of edges.
     */
    public int numberOfEdges() {
        return edges.size();
    }

    /**
     * Creates a node and inserts it into this graph.
     *
     * @return the new node
     */
    public TSGraphMember addNode() {
        TSGraphMember node = newNode();
        insert(node);
        return node;
    }

    /**
     * Creates a node of the given type, through newNode(type), and inserts it into this graph.
     *
     * @return the new node
     */
    public TSGraphMember addNode(int type) {
        TSGraphMember node = newNode(type);
        insert(node);
        return node;
    }

    /**
     * Inserts a node into this graph.
     */
    public void insert(TSGraphMember node) {
        nodes.add(node);
        node.onInsert(this);
        fireEvent(new TSGraphChangeEvent(2L, new TSGraphChangeEventData(node, null, this)));
    }

    /**
     * Inserts an edge into this graph.
     */
    public void insert(TSEdge edge) {
        edges.add(edge);
        edge.onInsert(this);
        fireEvent(new TSGraphChangeEvent(4L, new TSGraphChangeEventData(edge, null, this)));
    }

    /**
     * Removes a node, and the edges at it, from this graph; the node keeps it as owner.
     */
    public void remove(TSGraphMember node) {
        for (TSEdge edge : incidentEdges(node)) {
            edge.getOwnerGraph().remove(edge);
        }

        if (nodes.remove(node)) {
            node.onRemove(this);
        }
    }

    /**
     * Removes an edge from this graph; the edge keeps it as owner.
     */
    public void remove(TSEdge edge) {
        if (edges.remove(edge)) {
            edge.onRemove(this);
        }
    }

    /**
     * Returns the edges in this graph and in the intergraph that end at the given node.
     */
    public List<TSEdge> incidentEdges(TSGraphMember node) {
        List<TSEdge> result = new ArrayList<>();
        List candidates = new ArrayList(edges);

        if (owner != null && owner.intergraph != null && owner.intergraph != this) {
            candidates.addAll(owner.intergraph.edges);
        }

        for (Object each : candidates) {
            TSEdge edge = (TSEdge) each;

            if (edge.getSourceNode() == node || edge.getTargetNode() == node) {
                result.add(edge);
            }
        }

        return result;
    }

    /**
     * Returns true if this graph fires events.
     */
    public boolean isFiringEvents() {
        return firingEvents;
    }

    /**
     * Switches the events of this graph on or off.
     */
    public void setFireEvents(boolean firingEvents) {
        this.firingEvents = firingEvents;
    }

    /**
     * Fires an event through the event manager of the graph manager, if this graph fires events.
     */
    public void fireEvent(TSEvent event) {
        if (firingEvents && owner != null) {
            owner.getEventManager().fireEvent(event);
        }
    }

    /**
     * Fires an event through the event manager of the graph manager, if this graph fires events.
     *
     * @param vetoable true to let listeners veto the event
     * @return false if a listener vetoed the event
     */
    public boolean fireEvent(TSEvent event, boolean vetoable) {
        if (firingEvents && owner != null) {
            return owner.getEventManager().fireEvent(event, vetoable);
        }
        return true;
    }
}
