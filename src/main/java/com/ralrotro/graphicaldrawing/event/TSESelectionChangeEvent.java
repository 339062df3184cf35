package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.util.event.TSEvent;

/**
 * A change of the selection: an object selected or deselected (16).
 */
public class TSESelectionChangeEvent extends TSEvent {

    /**
     * Creates an event.
     *
     * @param type the type of change
     * @param data the object and its new selection state
     */
    public TSESelectionChangeEvent(long type, TSESelectionChangeEventData data) {
        super(type, data);
    }
}
