/*
 * STAND-IN for the licence service, which cannot be had here (see README). It refuses every
 * feature: no key, setting, property or date lets anything pass.
 */
package com.ralrotro.licensing;

/**
 * Refuses features once the licence has expired.
 */
public class BusinessAdapter {

    /**
     * Throws TSLicenseRuntimeException unless a licence for the feature is in force. No licence
     * can be had here, so none is.
     *
     * @param feature the feature id
     */
    public static void notExpired(int feature) {
        throw new TSLicenseRuntimeException("The licence for feature " + feature
            + " has expired.");
    }
}
