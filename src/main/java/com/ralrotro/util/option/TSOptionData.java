package com.ralrotro.util.option;

import com.ralrotro.util.TSSystem;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Options: values stored under a key, each for an owner object such as a graph, or with a null
 * owner for all.
 */
public class TSOptionData {

    /**
     * For each owner, its options by key.
     */
    Map optionsByOwner = new HashMap();

    /**
     * Returns the value of an option.
     *
     * @param owner the owner of the option, or null for a global option
     * @param key the key of the option
     * @return the value, or null if the option is not set
     */
    public Object getValue(Object owner, String key) {
        Map options = (Map) optionsByOwner.get(owner);
        return (options == null) ? null : options.get(key);
    }

    /**
     * Returns the owners that have options set; null among them for the global options.
     */
    public Set getOwners() {
        return optionsByOwner.keySet();
    }

    /**
     * Returns the keys of the options set for an owner.
     *
     * @param owner the owner of the options, or null for the global options
     */
    public Set getKeys(Object owner) {
        Map options = (Map) optionsByOwner.get(owner);
        return (options == null) ? Collections.EMPTY_SET : options.keySet();
    }

    /**
     * Returns true if the option is set to true.
     *
     * @param owner the owner of the option, or null for a global option
     * @param key the key of the option
     */
    public boolean getValueAsBoolean(Object owner, String key) {
        return Boolean.TRUE.equals(getValue(owner, key));
    }

    /**
     * Sets an option.
     *
     * @param owner the owner of the option, or null for a global option
     * @param key the key of the option
     * @param value the new value
     */
    public void setOption(Object owner, String key, Object value) {
        Map options = (Map) optionsByOwner.get(owner);

        if (options == null) {
            options = new HashMap();
            optionsByOwner.put(owner, options);
        }
        options.put(key, value);
    }

    /**
     * Sets a boolean option.
     */
    public void setOption(Object owner, String key, boolean value) {
        setOption(owner, key, TSSystem.valueOf(value));
    }

    /**
     * Sets an int option.
     */
    public void setOption(Object owner, String key, int value) {
        setOption(owner, key, Integer.valueOf(value));
    }

    /**
     * Sets a double option.
     */
    public void setOption(Object owner, String key, double value) {
        setOption(owner, key, Double.valueOf(value));
    }
}
