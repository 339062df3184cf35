package com.ralrotro.graphicaldrawing.property;

import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

import java.awt.Component;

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

    /**
     * Returns true if the given value, entered in an inspector and converted to the class of this
     * property's value, may become the value of this property. This property accepts any value.
     *
     * @param value the value entered
     */
    public boolean validateValue(Object value) {
        return true;
    }

    /**
     * Returns the message an inspector shows when a value entered for this property is refused.
     *
     * @param parent the component over which the message is shown
     */
    public String onInvalidValue(Component parent) {
        return TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Value_Not_Accepted");
    }
}
