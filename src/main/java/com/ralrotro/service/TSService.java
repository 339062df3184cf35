package com.ralrotro.service;

import com.ralrotro.util.option.OptionSet;

/**
 * A service that proxies run, in the client's process or on a server: it reads its input data
 * and writes its results into output data.
 */
public interface TSService {

    /**
     * Returns a text description of what this service does.
     */
    String getTextDescription();

    /**
     * Returns the options this service reads, with their defaults.
     */
    OptionSet getInputDescription();

    /**
     * Returns the options this service writes, with their defaults.
     */
    OptionSet getOutputDescription();

    /**
     * Runs the service on the input data and writes its results into the output data.
     *
     * @throws TSServiceException if the service fails
     */
    void run(TSServiceInputData inputData, TSServiceOutputData outputData) throws TSServiceException;
}
