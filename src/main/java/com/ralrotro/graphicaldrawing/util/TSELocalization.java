package com.ralrotro.graphicaldrawing.util;

import java.util.Locale;

/**
 * Where the localized labels of the library are found.
 */
public class TSELocalization {

    /**
     * Returns the package prefix of the label bundles, ending with a dot.
     */
    public static String getBundlePath() {
        return "com.ralrotro.graphicaldrawing.util.";
    }

    /**
     * Returns the locale of the labels: the default locale of this virtual machine.
     */
    public static Locale getLocale() {
        return Locale.getDefault();
    }
}
