package com.ralrotro.service;

import com.ralrotro.util.TSRuntimeException;

/**
 * The failure of a service or of the proxy that runs it, with an error code: 4 for a feature
 * that is not licensed, 80 for a failed call, 81 for a server that cannot be reached, 82 for a
 * service that cannot be loaded; 0 when none is given.
 */
public class TSServiceException extends TSRuntimeException {

    int errorCode;

    /**
     * Creates an exception with a message and no error code.
     */
    public TSServiceException(String message) {
        super(message);
    }

    /**
     * Creates an exception with an error code.
     */
    public TSServiceException(int errorCode) {
        this(errorCode, "Service error " + errorCode);
    }

    /**
     * Creates an exception with an error code and a message.
     */
    public TSServiceException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Returns the error code, 0 if none was given.
     */
    public int getErrorCode() {
        return errorCode;
    }
}
