package com.ralrotro.service;

import com.ralrotro.util.option.OptionSet;

/**
 * Reads the options of a service's input: the value set in the input data wins; otherwise the
 * service's default, which its input description gives.
 */
public class ServiceOptionReader {

    /**
     * The options of the service with their defaults; empty when the service cannot be loaded
     * here, as on a client that only reaches it on a server.
     */
    OptionSet defaults;

    /**
     * Creates a reader of the options of the named service. The service's class is loaded by its
     * name, as a direct proxy loads it, for its input description.
     *
     * @param serviceInfo the service whose options are read
     */
    public ServiceOptionReader(ServiceInfo serviceInfo) {
        TSService service = serviceInfo.newService();
        defaults = (service != null) ? service.getInputDescription() : new OptionSet();
    }

    /**
     * Returns the value of an int option: the one set in the input data, or else the service's
     * default; 0 if it has neither.
     *
     * @param inputData the input data
     * @param owner the owner of the option, such as a graph, or null for a global option
     * @param key the key of the option
     */
    public int getIntOption(TSServiceInputData inputData, Object owner, String key) {
        Object value = inputData.getValue(owner, key);

        if (value == null) {
            value = defaults.getDefaultValue(key);
        }
        return (value instanceof Number) ? ((Number) value).intValue() : 0;
    }
}
