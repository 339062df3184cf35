package com.ralrotro.interactive;

/**
 * Preference keys of the interactive canvas.
 */
public class InteractivePreferenceKeys {

    /**
     * The hit tolerance, in device pixels (Integer).
     */
    public static String hitToleranceKey = "interactive:hitTolerance";

    /**
     * The hit tolerance threshold, in device pixels (Integer).
     */
    public static String hitToleranceThresholdKey = "interactive:hitToleranceThreshold";

    /**
     * The number of commands the undo history keeps (Integer).
     */
    public static String undoLimitKey = "interactive:undoLimit";
}
