package com.ralrotro.drawing.complexity.event;

import com.ralrotro.util.event.TSEvent;

/**
 * A change of what is hidden or nested: a node (256) or an edge (512) to unhide.
 */
public class TSComplexityChangeEvent extends TSEvent {

    /**
     * Creates an event.
     *
     * @param type the type of change
     * @param data what changed
     */
    public TSComplexityChangeEvent(long type, TSComplexityChangeEventData data) {
        super(type, data);
    }
}
