package com.ralrotro.graphicaldrawing.property;

/**
 * Names a property an inspector shows, with the class of its value. Two IDs are equal when name
 * and class are.
 */
public class TSEInspectorPropertyID {

    String name;

    Class valueClass;

    /**
     * Creates an ID.
     *
     * @param name the name the inspector shows
     * @param valueClass the class of the property's value
     */
    public TSEInspectorPropertyID(String name, Class valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    /**
     * Returns the name the inspector shows.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the class of the property's value.
     */
    public Class getValueClass() {
        return valueClass;
    }

    public boolean equals(Object object) {
        return (object instanceof TSEInspectorPropertyID)
                && name.equals(((TSEInspectorPropertyID) object).name)
                && valueClass.equals(((TSEInspectorPropertyID) object).valueClass);
    }

    public int hashCode() {
        return name.hashCode();
    }
}
