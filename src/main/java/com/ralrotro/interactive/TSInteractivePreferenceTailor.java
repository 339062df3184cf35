package com.ralrotro.interactive;

import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

/**
 * Tailors the preferences of the interactive canvas: hit tolerances and the undo limit.
 */
public class TSInteractivePreferenceTailor extends TSPreferenceTailor {

    /**
     * Creates a tailor of the given canvas preferences.
     *
     * @param preferenceData the preference data to tailor; with null only defaults are read
     */
    public TSInteractivePreferenceTailor(TSPreferenceData preferenceData) {
        super(preferenceData);
    }

    protected String getDescriptionFilePath() {
        return "/com/ralrotro/interactive/preferences.xml";
    }

    /**
     * Returns the hit tolerance in device pixels.
     */
    public int getHitTolerance() {
        return getPreferenceHelper().getIntValue(getPreferenceData(), null,
            InteractivePreferenceKeys.hitToleranceKey);
    }

    /**
     * Sets the hit tolerance in device pixels.
     */
    public void setHitTolerance(int hitTolerance) {
        getPreferenceData().setOption(null, InteractivePreferenceKeys.hitToleranceKey,
            hitTolerance);
    }

    /**
     * Returns the hit tolerance threshold in device pixels.
     */
    public int getHitToleranceThreshold() {
        return getPreferenceHelper().getIntValue(getPreferenceData(), null,
            InteractivePreferenceKeys.hitToleranceThresholdKey);
    }

    /**
     * Sets the hit tolerance threshold in device pixels.
     */
    public void setHitToleranceThreshold(int hitToleranceThreshold) {
        getPreferenceData().setOption(null, InteractivePreferenceKeys.hitToleranceThresholdKey,
            hitToleranceThreshold);
    }

    /**
     * Returns the number of commands the undo history keeps.
     */
    public int getUndoLimit() {
        return getPreferenceHelper().getIntValue(getPreferenceData(), null,
            InteractivePreferenceKeys.undoLimitKey);
    }

    /**
     * Sets the number of commands the undo history keeps. Listeners of the preference data, such
     * as the canvas, hear the change.
     */
    public void setUndoLimit(int undoLimit) {
        getPreferenceData().setOption(null, InteractivePreferenceKeys.undoLimitKey, undoLimit);
    }
}
