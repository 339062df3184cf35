package com.ralrotro.util;

/**
 * A named value, such as a preference or a property of a UI.
 */
public class TSProperty {

    String name;
    Object value;

    /**
     * Creates a property.
     *
     * @param name the name of the property
     * @param value its value
     */
    public TSProperty(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Returns the name of this property.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the value of this property.
     */
    public Object getValue() {
        return value;
    }
}
