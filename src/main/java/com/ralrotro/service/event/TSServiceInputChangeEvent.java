package com.ralrotro.service.event;

import com.ralrotro.util.event.TSEvent;

/**
 * A change of the input data of a service: an option set to a new value (1). Its data is a
 * TSServiceInputChangeEventData, or a TSGroupEventData of them when the event manager coalesced
 * several changes.
 */
public class TSServiceInputChangeEvent extends TSEvent {

    /**
     * Creates an event.
     *
     * @param type the type of change
     * @param data the option that changed
     */
    public TSServiceInputChangeEvent(long type, TSServiceInputChangeEventData data) {
        super(type, data);
    }
}
