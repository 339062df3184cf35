package com.ralrotro.service.layout;

import com.ralrotro.service.ServiceOptionReader;
import com.ralrotro.service.TSServiceInputData;

/**
 * Reads int options of the layout service's input, with the layout service's defaults.
 */
public class ck {

    /**
     * Returns the value of an int option: the one set in the input data, or else the layout
     * service's default; 0 if it has neither.
     *
     * @param inputData the input data
     * @param owner the owner of the option, or null for a global option
     * @param key the key of the option
     */
    public int c(TSServiceInputData inputData, Object owner, String key) {
        return new ServiceOptionReader(TSLayoutServiceName.TYPE).getIntOption(inputData, owner, key);
    }
}
