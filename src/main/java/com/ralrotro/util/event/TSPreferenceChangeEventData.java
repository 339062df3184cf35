package com.ralrotro.util.event;

import com.ralrotro.util.TSProperty;

/**
 * The data of one preference change: the owner of the preference, and the preference before and
 * after.
 */
public class TSPreferenceChangeEventData {

    Object owner;
    TSProperty oldPreference;
    TSProperty newPreference;

    /**
     * Creates the data of a change.
     *
     * @param owner the object the preference is set for, or null for a global preference
     * @param oldPreference the preference before the change, or null if it was not set
     * @param newPreference the preference after the change
     */
    public TSPreferenceChangeEventData(Object owner,
                                       TSProperty oldPreference,
                                       TSProperty newPreference) {
        this.owner = owner;
        this.oldPreference = oldPreference;
        this.newPreference = newPreference;
    }

    /**
     * Returns the preference after the change: its name and new value.
     */
    public TSProperty getNewPreference() {
        return newPreference;
    }
}
