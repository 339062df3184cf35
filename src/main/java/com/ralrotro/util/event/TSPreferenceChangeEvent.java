package com.ralrotro.util.event;

/**
 * Tells that preferences changed. Its data is a TSPreferenceChangeEventData for one change, or a
 * TSGroupEventData of them for several.
 */
public class TSPreferenceChangeEvent {

    Object data;

    /**
     * Creates an event.
     *
     * @param data the data of the change or changes
     */
    public TSPreferenceChangeEvent(Object data) {
        this.data = data;
    }

    /**
     * Returns the data of this event.
     */
    public Object getData() {
        return data;
    }
}
