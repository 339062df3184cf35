package com.ralrotro.graph;

/**
 * An object of a graph structure: a graph manager, a graph, or what a graph holds.
 */
public interface TSGraphObject {

    /**
     * Returns the object that holds this one: the graph of a node or edge, the manager of a
     * graph, the node or edge of a label, the edge of a bend; null if there is none.
     */
    TSGraphObject getOwner();

    /**
     * Returns the graph manager this object belongs to, or null if it belongs to none.
     */
    TSGraphManager getOwnerGraphManager();
}
