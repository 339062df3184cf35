package com.ralrotro.util;

/**
 * An unchecked exception of the library, thrown when its own state is inconsistent.
 */
public class TSRuntimeException extends RuntimeException {

    /**
     * Creates an exception with the given message.
     *
     * @param message what went wrong
     */
    public TSRuntimeException(String message) {
        super(message);
    }
}
