package com.ralrotro.service.layout;

import com.ralrotro.service.TSServiceOptionHelper;

/**
 * Typed reads of the layout service's options, with the defaults of the layout service.
 */
public class TSLayoutOptionHelper extends TSServiceOptionHelper {

    /**
     * Creates a helper for the options of the layout service.
     */
    public TSLayoutOptionHelper() {
        super(TSLayoutServiceName.TYPE);
    }
}
