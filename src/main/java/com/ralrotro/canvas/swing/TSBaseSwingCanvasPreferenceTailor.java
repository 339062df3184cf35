package com.ralrotro.canvas.swing;

import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

/**
 * The base of the preference tailors of Swing canvases.
 */
public abstract class TSBaseSwingCanvasPreferenceTailor extends TSPreferenceTailor {

    /**
     * Creates a tailor of the given canvas preferences.
     *
     * @param preferenceData the preference data of the canvas
     */
    public TSBaseSwingCanvasPreferenceTailor(TSPreferenceData preferenceData) {
        super(preferenceData);
    }
}
