package com.ralrotro.service;

import com.ralrotro.util.option.TSOptionData;

/**
 * The results of a service: options, each for an owner object such as a node, or for all, as
 * errorCode is.
 */
public class TSServiceOutputData extends TSOptionData {

    /**
     * Returns the value of an int option, 0 if it is not set.
     *
     * @param owner the owner of the option, or null for a global option
     * @param key the key of the option
     */
    public int getValueAsInteger(Object owner, String key) {
        Object value = getValue(owner, key);
        return (value instanceof Number) ? ((Number) value).intValue() : 0;
    }
}
