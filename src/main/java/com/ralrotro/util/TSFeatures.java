package com.ralrotro.util;

/**
 * Licensed features of the application windows.
 */
public class TSFeatures {

    /**
     * The print preview window.
     */
    public static final int PRINT_PREVIEW_FEATURE = 15;
}
