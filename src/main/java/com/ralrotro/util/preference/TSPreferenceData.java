package com.ralrotro.util.preference;

import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.event.TSPreferenceChangeEvent;
import com.ralrotro.util.event.TSPreferenceChangeEventData;
import com.ralrotro.util.event.TSPreferenceChangeListener;
import com.ralrotro.util.option.TSOptionData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Preferences of a canvas and of what works on it. Preference tailors give typed access to them;
 * listeners hear each change.
 */
public class TSPreferenceData extends TSOptionData {

    List listeners = new ArrayList();

    /**
     * Adds a listener that hears every later change of these preferences.
     *
     * @param listener the listener to add
     */
    public void addPreferenceChangeListener(TSPreferenceChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Sets a preference and, if its value changes, tells the listeners.
     *
     * @param owner the owner of the preference, or null for a global preference
     * @param key the key of the preference
     * @param value the new value
     */
    public void setOption(Object owner, String key, Object value) {
        Object oldValue = getValue(owner, key);

        super.setOption(owner, key, value);

        if (!TSSystem.equals(oldValue, value)) {
            TSPreferenceChangeEvent event = new TSPreferenceChangeEvent(
                new TSPreferenceChangeEventData(
                    owner,
                    (oldValue == null) ? null : new TSProperty(key, oldValue),
                    new TSProperty(key, value)));

            Iterator iterator = new ArrayList(listeners).iterator();

            while (iterator.hasNext()) {
                ((TSPreferenceChangeListener) iterator.next()).preferenceChanged(event);
            }
        }
    }
}
