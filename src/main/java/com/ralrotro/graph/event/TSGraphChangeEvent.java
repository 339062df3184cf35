package com.ralrotro.graph.event;

import com.ralrotro.util.event.TSEvent;

/**
 * A change of the graph structure: a node (2) or an edge (4) inserted.
 */
public class TSGraphChangeEvent extends TSEvent {

    /**
     * Creates an event.
     *
     * @param type the type of change
     * @param data what changed
     */
    public TSGraphChangeEvent(long type, TSGraphChangeEventData data) {
        super(type, data);
    }
}
