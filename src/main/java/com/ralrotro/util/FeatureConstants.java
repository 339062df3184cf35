package com.ralrotro.util;

/**
 * Licensed features of the editing tools.
 */
public class FeatureConstants {

    /**
     * The in-place text editing tool.
     */
    public static final int EDIT_TEXT_TOOL = 4;

    /**
     * The tool that moves the selection.
     */
    public static final int MOVE_SELECTED_TOOL = 5;
}
