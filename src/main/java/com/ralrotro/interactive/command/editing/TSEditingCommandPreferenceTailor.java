package com.ralrotro.interactive.command.editing;

import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

/**
 * Typed access to the editing-command options held in the given preference data.
 */
public class TSEditingCommandPreferenceTailor extends
    TSPreferenceTailor {


    /**
     * Preference tailor creation.
     * 
     * @param prefData
     *            the preference data to be tailored.
     */
    public TSEditingCommandPreferenceTailor(TSPreferenceData prefData) {
        super(prefData);
    }


    /**
     * Resource path of the file that describes these preferences. It must change if that file is
     * moved or renamed.
     */
    protected String getDescriptionFilePath() {
        return "/com/ralrotro/interactive/command/editing/preferences.xml";
    }


    /**
     * Sets if geometric adjustment is to be performed after certain editing
     * operations.
     * 
     * @param value
     *            <code>true</code> if geometric adjustment should be performed.
     */
    public void setApplyGeometricAdjustment(boolean value) {
        // Setter and getter both pass null as the first argument, so each getter reads the entry
        // its setter writes.
        getPreferenceData().setOption(null,
                                      EditingPreferenceKeys.APPLY_GEOMETRIC_ADJUSTMENT,
                                      value);
    }


    /**
     * Retrieves if geometric adjustment is to be performed after certain
     * editing operations.
     * 
     * @return <code>true</code> if geometric adjustment should be performed.
     */
    public boolean isApplyGeometricAdjustment() {
        return getPreferenceHelper().getBooleanOption(
                                                                                      getPreferenceData(),
                                                                                      null,
                                                                                      EditingPreferenceKeys.APPLY_GEOMETRIC_ADJUSTMENT);
    }


    /**
     * Sets if nested meta-edges are to be compressed after certain editing
     * operations.
     * 
     * @param value
     *            <code>true</code> if meta-edges should be compressed.
     */
    public void setCompressMetaEdges(boolean value) {
        getPreferenceData().setOption(null,
                                      EditingPreferenceKeys.COMPRESS_META_EDGES,
                                      value);
    }


    /**
     * Retrieves if nested meta-edges are to be compressed after certain editing
     * operations.
     * 
     * @return <code>true</code> if meta-edges should be compressed.
     */
    public boolean isCompressMetaEdges() {
        // Read by the parent-graph command before and after switching the display graph, and
        // written back afterwards.
        return getPreferenceHelper().getBooleanOption(
                                                                                      getPreferenceData(),
                                                                                      null,
                                                                                      EditingPreferenceKeys.COMPRESS_META_EDGES);
    }

}
