package com.ralrotro.util;

/**
 * Licensed features of the viewing tools and of cut, copy and duplicate.
 */
public class LicensedFeatures {

    /**
     * The interactive zoom tool.
     */
    public static final int INTERACTIVE_ZOOM_TOOL = 8;

    /**
     * The link navigation tool.
     */
    public static final int LINK_NAVIGATION_TOOL = 9;

    /**
     * The pan tool.
     */
    public static final int PAN_TOOL = 10;

    /**
     * The select tool, as FeatureCodes.SELECT_TOOL_FEATURE.
     */
    public static final int SELECT_TOOL = FeatureCodes.SELECT_TOOL_FEATURE;

    /**
     * The zoom tool.
     */
    public static final int ZOOM_TOOL = 11;

    /**
     * Cutting the selection.
     */
    public static final int cutFeature = 12;

    /**
     * Copying the selection.
     */
    public static final int copyFeature = 13;

    /**
     * Duplicating the selection.
     */
    public static final int duplicateFeature = 14;
}
