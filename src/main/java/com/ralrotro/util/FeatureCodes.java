package com.ralrotro.util;

/**
 * Codes of licensed features.
 */
public class FeatureCodes {

    /**
     * Graph editing, as FeatureIds.EDITING.
     */
    public static final int EDITING = FeatureIds.EDITING;

    /**
     * The select tool.
     */
    public static final int SELECT_TOOL_FEATURE = 3;
}
