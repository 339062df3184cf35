package com.ralrotro.util.option;

import java.util.HashMap;
import java.util.Map;

/**
 * The description of a set of options: their keys and default values.
 */
public class OptionSet {

    Map defaultValues = new HashMap();

    /**
     * Adds an option to this set.
     *
     * @param key the key of the option
     * @param defaultValue the value the option has while it is not set
     */
    public void addOption(String key, Object defaultValue) {
        defaultValues.put(key, defaultValue);
    }

    /**
     * Returns the default value of an option, or null if this set has no such option.
     *
     * @param key the key of the option
     */
    public Object getDefaultValue(String key) {
        return defaultValues.get(key);
    }
}
