package com.ralrotro.service;

/**
 * Typed reads of the options of one service for the windows that edit them: a value set in the
 * input data wins; otherwise the service's default.
 */
public class TSServiceOptionHelper {

    /**
     * Reads the options with the service's defaults.
     */
    ServiceOptionReader reader;

    /**
     * Creates a helper for the options of the named service.
     *
     * @param serviceInfo the service whose options are read
     */
    public TSServiceOptionHelper(ServiceInfo serviceInfo) {
        reader = new ServiceOptionReader(serviceInfo);
    }

    /**
     * Returns the value of an int option: the one set in the input data, or else the service's
     * default; 0 if it has neither.
     *
     * @param inputData the input data
     * @param owner the owner of the option, such as a graph, or null for a global option
     * @param key the key of the option
     */
    public int getIntegerOption(TSServiceInputData inputData, Object owner, String key) {
        return reader.getIntOption(inputData, owner, key);
    }
}
