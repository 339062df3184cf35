/*
 * STAND-IN for the licence service, which cannot be had here (see README). It refuses every
 * feature: no key, setting, property or date lets anything pass.
 */
package com.ralrotro.licensing;

/**
 * Refuses features that are not licensed.
 */
public class LicenseCheck {

    /**
     * Throws TSLicenseRuntimeException unless the feature is licensed.
     *
     * @param feature the feature id
     */
    public static void verify(int feature) {
        LicenseChecker.checkFeature(feature);
    }

    /**
     * Throws TSLicenseRuntimeException unless the feature is licensed.
     *
     * @param feature the feature id
     */
    public static void checkFeature(int feature) {
        LicenseChecker.checkFeature(feature);
    }
}
