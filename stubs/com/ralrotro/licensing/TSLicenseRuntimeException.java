/*
 * STAND-IN for the licence service, which cannot be had here (see README). It refuses every
 * feature: no key, setting, property or date lets anything pass.
 */
package com.ralrotro.licensing;

/**
 * Thrown when a feature is used that is not licensed, or after the licence has expired.
 */
public class TSLicenseRuntimeException extends RuntimeException {

    /**
     * Creates an exception with the given message.
     *
     * @param message what was refused
     */
    public TSLicenseRuntimeException(String message) {
        super(message);
    }
}
