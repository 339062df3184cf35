package com.ralrotro.graphicaldrawing.property;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A property whose value is one of a list of choices, each a key shown by its value.
 */
public class TSEKeyValueInspectorProperty extends TSEInspectorProperty {

    Map choices = new LinkedHashMap();

    /**
     * Creates a choice property.
     *
     * @param value the key chosen now
     * @param editable true if the inspector may change the choice
     */
    public TSEKeyValueInspectorProperty(Object value, boolean editable) {
        super(value);
        this.editable = editable;
    }

    /**
     * Adds a choice.
     *
     * @param key the value the property takes when it is chosen
     * @param value what the inspector shows for it
     */
    public void put(Object key, Object value) {
        choices.put(key, value);
    }

    /**
     * Returns what the inspector shows for a key, or null.
     */
    public Object get(Object key) {
        return choices.get(key);
    }

    /**
     * Iterates over the keys in the order they were added.
     */
    public Iterator keyIterator() {
        return choices.keySet().iterator();
    }
}
