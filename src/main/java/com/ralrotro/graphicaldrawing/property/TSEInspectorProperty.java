package com.ralrotro.graphicaldrawing.property;

/**
 * The value of a property an inspector shows.
 */
public class TSEInspectorProperty {

    Object value;

    boolean editable = true;

    /**
     * Creates a property with the given value.
     */
    public TSEInspectorProperty(Object value) {
        this.value = value;
    }

    /**
     * Returns the value.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Returns true if the inspector may change the value.
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * Sets the value.
     */
    public void setValue(Object value) {
        this.value = value;
    }
}
