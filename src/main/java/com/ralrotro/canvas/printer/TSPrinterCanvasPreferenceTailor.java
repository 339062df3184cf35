package com.ralrotro.canvas.printer;

import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 * Handles the preferences of the printer canvas. Printed pages are drawn with the rendering
 * options, which this tailor reads and writes.
 */
public class TSPrinterCanvasPreferenceTailor extends TSRenderingPreferenceTailor {

    /**
     * Creates a tailor of the given printer canvas preferences.
     *
     * @param preferenceData the preference data of the printer canvas
     */
    public TSPrinterCanvasPreferenceTailor(TSPreferenceData preferenceData) {
        super(preferenceData);
    }
}
