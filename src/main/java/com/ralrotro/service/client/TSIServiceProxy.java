package com.ralrotro.service.client;

import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.util.option.OptionSet;

/**
 * Interface implemented by the internal service proxies.
 */
interface TSIServiceProxy
{


    /**
     * Returns a text description of what this service does.
     */
    public String getTextDescription();


    /**
     * Returns a set of options defining the required input to the service.
     */
    public OptionSet getInputDescription();


    /**
     * Returns a set of options defining the output produced by the service.
     */
    public OptionSet getOutputDescription();


    /**
     * Runs the service on inputData and writes the results into the outputData passed in, rather
     * than returning them. Failures are reported as TSServiceException.
     */
    public void run( TSServiceInputData inputData, TSServiceOutputData outputData )
        throws TSServiceException;


}
