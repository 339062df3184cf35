package com.ralrotro.canvas.printer.page;

import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

/**
 * Handles the page preferences of printing: the orientation of the page and its size in points,
 * given for the portrait orientation.
 */
public class TSPagePreferenceTailor extends TSPreferenceTailor {

    /**
     * Creates a tailor of the given preference data.
     *
     * @param preferenceData the preference data holding the page preferences
     */
    public TSPagePreferenceTailor(TSPreferenceData preferenceData) {
        super(preferenceData);
    }

    /**
     * Returns the absolute classpath path of the resource that describes the "page:" options.
     */
    protected String getDescriptionFilePath() {
        return "/com/ralrotro/canvas/printer/page/preferences.xml";
    }

    /**
     * Sets whether pages are printed upright.
     *
     * @param value <code>true</code> for portrait pages, <code>false</code> for landscape pages
     */
    public void setOrientationPortrait(boolean value) {
        getPreferenceData().setOption(null, "page:orientationPortrait", value);
    }

    /**
     * Returns whether pages are printed upright; in landscape the page width and height swap.
     *
     * @return <code>true</code> for portrait pages
     */
    public boolean isOrientationPortrait() {
        return getPreferenceHelper().getBooleanOption(getPreferenceData(), null,
            "page:orientationPortrait");
    }

    /**
     * Returns the width of a portrait page in points.
     *
     * @return the page width
     */
    public double getWidth() {
        return getPreferenceHelper().getDoubleValue(getPreferenceData(), null, "page:width");
    }

    /**
     * Returns the height of a portrait page in points.
     *
     * @return the page height
     */
    public double getHeight() {
        return getPreferenceHelper().getDoubleValue(getPreferenceData(), null, "page:height");
    }
}
