/*
 * Checks the label bundle wrapper: known keys return their text, and an unknown key gives null
 * from getString while getStringSafely returns the key with spaces for underscores. A bundle name
 * that cannot be found yields a wrapper that answers null for keys and for getKeys.
 */
package com.ralrotro.graphicaldrawing.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class TSEResourceBundleWrapperTest {

    @Test
    void systemLabelBundleAnswersAndMissingEntriesFallBack() {
        TSEResourceBundleWrapper labels = TSEResourceBundleWrapper.getSystemLabelBundle();
        assertEquals("Zoom In", labels.getString("Zoom_In"));
        assertEquals("Print Setup:", labels.getString("Print_Setup:"));
        assertNull(labels.getString("No_Such_Label"));
        assertEquals("No Such Label", labels.getStringSafely("No_Such_Label"));

        TSEResourceBundleWrapper missing =
            TSEResourceBundleWrapper.getBundle("com.ralrotro.NoSuchBundle");
        assertNull(missing.getString("OK"));
        assertNull(missing.getKeys());
    }
}
