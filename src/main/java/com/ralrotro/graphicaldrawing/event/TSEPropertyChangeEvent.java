package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.util.event.TSEvent;

/**
 * A change of a property of a drawn object or of its UI (1 for a UI property, 16 for a tooltip).
 */
public class TSEPropertyChangeEvent extends TSEvent {

    /**
     * Creates an event.
     *
     * @param type the type of change
     * @param data the object with the old and new value
     */
    public TSEPropertyChangeEvent(long type, TSEPropertyChangeEventData data) {
        super(type, data);
    }
}
