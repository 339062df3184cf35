/*
 * STAND-IN for the licence service, which cannot be had here (see README). It refuses every
 * feature: no key, setting, property or date lets anything pass.
 */
package com.ralrotro.licensing;

/**
 * Answers whether a feature is licensed, and refuses features that are not.
 */
public class LicenseChecker {

    /**
     * Returns whether the feature is licensed. No licence can be had here, so no feature is.
     *
     * @param feature the feature id
     */
    public static boolean isLicensed(int feature) {
        return false;
    }

    /**
     * Throws TSLicenseRuntimeException unless the feature is licensed.
     *
     * @param feature the feature id
     */
    public static void checkFeature(int feature) {
        if (!isLicensed(feature)) {
            throw new TSLicenseRuntimeException("Feature " + feature + " is not licensed.");
        }
    }

    /**
     * Throws TSLicenseRuntimeException unless the feature is licensed.
     *
     * @param feature the feature id
     */
    public static void check(int feature) {
        checkFeature(feature);
    }
}
