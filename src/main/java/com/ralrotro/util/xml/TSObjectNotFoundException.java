package com.ralrotro.util.xml;

/**
 * Thrown when a document refers by id to an object that it does not hold.
 */
public class TSObjectNotFoundException extends Exception {

    /**
     * Creates the exception for the id that was not found.
     *
     * @param id the id of the missing object
     */
    public TSObjectNotFoundException(String id) {
        super("No object with the id \"" + id + "\"");
    }
}
