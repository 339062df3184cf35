package com.ralrotro.util.xml;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The names of the values of one enumeration, such as the arrow types of an edge.
 */
public class TSNameValueMap {

    Map values = new LinkedHashMap();

    /**
     * Adds a value under its name.
     */
    public void addValue(String name, int value) {
        values.put(name, Integer.valueOf(value));
    }

    /**
     * Returns the value of a name, or null if the enumeration has no such name.
     */
    public Integer getValue(String name) {
        return (Integer) values.get(name);
    }

    /**
     * Returns the first name added for a value, or null if no name has that value.
     */
    public String getName(int value) {
        for (Object each : values.entrySet()) {
            Map.Entry entry = (Map.Entry) each;

            if (((Integer) entry.getValue()).intValue() == value) {
                return (String) entry.getKey();
            }
        }

        return null;
    }
}
