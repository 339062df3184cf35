package com.ralrotro.graphicaldrawing.event;

/**
 * The data of a TSEPropertyChangeEvent: the object that changed with the old and new value, as
 * plain values or as named TSProperty objects.
 */
public class TSEPropertyChangeEventData {

    Object source;

    Object oldValue;

    Object newValue;

    /**
     * Creates the data of a property change.
     *
     * @param source the object that changed
     * @param oldValue the value before the change
     * @param newValue the value after the change
     */
    public TSEPropertyChangeEventData(Object source, Object oldValue, Object newValue) {
        this.source = source;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }
}
