package com.ralrotro.util.preference;

/**
 * Typed access to a group of preferences held in preference data. Each tailor names the
 * description file that lists its preferences and their defaults.
 */
public abstract class TSPreferenceTailor {

    private TSPreferenceData preferenceData;

    /**
     * Creates a tailor of the given preference data.
     *
     * @param preferenceData the data to tailor; may be null when the tailor only reads defaults
     */
    public TSPreferenceTailor(TSPreferenceData preferenceData) {
        this.preferenceData = preferenceData;
    }

    /**
     * Returns the preference data of this tailor.
     */
    public TSPreferenceData getPreferenceData() {
        return preferenceData;
    }

    /**
     * Returns the absolute classpath path of the file that describes the preferences of this
     * tailor.
     */
    protected abstract String getDescriptionFilePath();

    /**
     * Returns the helper that reads the preferences of this tailor with their defaults.
     */
    protected TSPreferenceHelper getPreferenceHelper() {
        return TSPreferenceHelper.getHelper(getDescriptionFilePath());
    }
}
