package com.ralrotro.drawing.event;

import com.ralrotro.util.event.TSEvent;

/**
 * A change of the drawing: a label or bend added, bounds changed (8388608), a layout done (16777216).
 */
public class TSDrawingChangeEvent extends TSEvent {

    /**
     * Creates an event.
     *
     * @param type the type of change
     * @param data what changed
     */
    public TSDrawingChangeEvent(long type, TSDrawingChangeEventData data) {
        super(type, data);
    }
}
