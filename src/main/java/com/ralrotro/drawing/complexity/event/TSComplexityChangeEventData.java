package com.ralrotro.drawing.complexity.event;

/**
 * The data of a ComplexityChangeEvent: the object that changed, with its old and new value
 * where the change has them.
 */
public class TSComplexityChangeEventData {

    Object source;

    Object oldValue;

    Object newValue;

    /**
     * Creates the data of a change.
     *
     * @param source the object that changed
     * @param oldValue the value before the change, or null
     * @param newValue the value after the change, or null
     */
    public TSComplexityChangeEventData(Object source, Object oldValue, Object newValue) {
        this.source = source;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }
}
