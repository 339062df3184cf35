/*
 * STAND-IN for the licence service, which cannot be had here (see README). It refuses every
 * feature: no key, setting, property or date lets anything pass.
 */
package com.ralrotro.licensing;

/**
 * Answers whether a feature is licensed.
 */
public class aa {

    /**
     * Returns whether the feature is licensed.
     *
     * @param feature the feature id
     */
    public static boolean a(int feature) {
        return LicenseChecker.isLicensed(feature);
    }
}
