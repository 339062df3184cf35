package com.ralrotro.util.xml;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps the names a document uses to what they stand for: a class, or the values of an
 * enumeration held in a TSNameValueMap. A name added as an extra entry is understood when read,
 * but is never the name written for its value.
 */
public class TSMappingTable {

    Map entries = new HashMap();

    Map names = new LinkedHashMap();

    /**
     * Adds an entry; the first name added for a value is the one written for it.
     */
    public void addEntry(String name, Object value) {
        entries.put(name, value);

        if (!names.containsKey(value)) {
            names.put(value, name);
        }
    }

    /**
     * Adds a name that is read as the given class but not written for it.
     */
    public void addExtraEntry(String name, Class value) {
        entries.put(name, value);
    }

    /**
     * Returns the class a name stands for, or null if it stands for none.
     */
    public Class getClass(String name) {
        Object entry = entries.get(name);
        return (entry instanceof Class) ? (Class) entry : null;
    }

    /**
     * Returns the name written for a value, or null.
     */
    public String getName(Object value) {
        return (String) names.get(value);
    }

    /**
     * Returns the value of a name in an enumeration, or null if there is no such enumeration or
     * name.
     */
    public Integer getValue(String enumeration, String name) {
        Object entry = entries.get(enumeration);
        return (entry instanceof TSNameValueMap) ? ((TSNameValueMap) entry).getValue(name) : null;
    }

    /**
     * Returns the name of a value in an enumeration, or null if there is no such enumeration or
     * value.
     */
    public String getName(String enumeration, int value) {
        Object entry = entries.get(enumeration);
        return (entry instanceof TSNameValueMap) ? ((TSNameValueMap) entry).getName(value) : null;
    }
}
