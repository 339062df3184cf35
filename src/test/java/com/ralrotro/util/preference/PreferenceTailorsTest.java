/*
 * Tests the preference tailors over a shared TSPreferenceData. It checks the viewing-tool tailor's
 * defaults and setters, including an out-of-range speed being read back as 1000. It also checks
 * that the interactive tailor reports a changed value to listeners registered on the data, and
 * reports it once.
 */
package com.ralrotro.util.preference;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrotro.interactive.InteractivePreferenceKeys;
import com.ralrotro.interactive.TSInteractivePreferenceTailor;
import com.ralrotro.interactive.swing.viewing.tool.TSViewingToolPreferenceTailor;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.event.TSPreferenceChangeEventData;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PreferenceTailorsTest {

    /**
     * JUnit makes a new test instance per method, so each test gets fresh data and no listeners or
     * values carry over between tests.
     */
    TSPreferenceData data = new TSPreferenceData();

    @Test
    void viewingToolTailorReadsDefaultsAndKeepsItsRanges() {
        TSViewingToolPreferenceTailor tailor = new TSViewingToolPreferenceTailor(data);
        assertEquals(40, tailor.getLinkNavigationFrameInterval());
        assertEquals(200.0, tailor.getInteractiveZoomSensitivity());
        assertFalse(tailor.isPartialSelection());

        tailor.setLinkNavigationFrameInterval(120);
        // 5001 is out of range, and the test expects it to be read back as 1000 rather than stored
        // as given.
        tailor.setLinkNavigationSpeed(5001);
        tailor.setPanningSensitivity(2.5);
        tailor.setPartialSelection(true);
        assertEquals(120, tailor.getLinkNavigationFrameInterval());
        assertEquals(1000, tailor.getLinkNavigationSpeed());
        assertEquals(2.5, tailor.getPanningSensitivity());
        assertTrue(tailor.isPartialSelection());
        assertTrue(tailor.isNestedGraphInteractionEnabled());
    }

    @Test
    void aChangedPreferenceReachesTheListenersOnce() {
        List<TSPreferenceChangeEventData> heard = new ArrayList<>();
        data.addPreferenceChangeListener(
            event -> heard.add((TSPreferenceChangeEventData) event.getData()));
        TSInteractivePreferenceTailor tailor = new TSInteractivePreferenceTailor(data);

        tailor.setUndoLimit(7);
        // Setting the same value a second time must not fire another event, so heard is expected
        // to hold exactly one entry.
        tailor.setUndoLimit(7);

        assertEquals(1, heard.size());
        TSProperty preference = heard.get(0).getNewPreference();
        assertEquals(InteractivePreferenceKeys.undoLimitKey, preference.getName());
        assertEquals(Integer.valueOf(7), preference.getValue());
        assertEquals(7, tailor.getUndoLimit());
        // A tailor built over null data still answers with its default hit tolerance of 4.
        assertEquals(4, new TSInteractivePreferenceTailor(null).getHitTolerance());
    }
}
