package com.ralrotro.interactive.swing.tool;

import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

/**
 * Tailors the preferences that the tools of the interactive canvas share.
 */
public class TSToolPreferenceTailor extends TSPreferenceTailor {

    /**
     * Creates a tailor of the given canvas preferences.
     *
     * @param preferenceData the preference data to tailor
     */
    public TSToolPreferenceTailor(TSPreferenceData preferenceData) {
        super(preferenceData);
    }

    protected String getDescriptionFilePath() {
        return "/com/ralrotro/interactive/swing/tool/preferences.xml";
    }

    /**
     * Sets whether the user may enter and leave nested graphs by double-clicking.
     *
     * @param enabled true to allow it
     */
    public void setNestedGraphInteractionEnabled(boolean enabled) {
        getPreferenceData().setOption(null, "tool:nestedGraphInteractionEnabled", enabled);
    }

    /**
     * Returns whether the user may enter and leave nested graphs by double-clicking.
     */
    public boolean isNestedGraphInteractionEnabled() {
        return getPreferenceHelper().getBooleanOption(getPreferenceData(), null,
            "tool:nestedGraphInteractionEnabled");
    }
}
