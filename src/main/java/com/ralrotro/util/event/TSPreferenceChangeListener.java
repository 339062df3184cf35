package com.ralrotro.util.event;

/**
 * Listens to the changes of preference data.
 */
public interface TSPreferenceChangeListener {

    /**
     * Called after preferences changed.
     *
     * @param event the event that tells which
     */
    void preferenceChanged(TSPreferenceChangeEvent event);
}
