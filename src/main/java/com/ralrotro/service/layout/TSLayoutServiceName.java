package com.ralrotro.service.layout;

import com.ralrotro.service.ServiceInfo;

/**
 * The name of the layout service, which layout proxies run.
 */
public class TSLayoutServiceName {

    /**
     * The layout service: default name "layout", implemented by
     * com.ralrotro.service.layout.server.TSLayoutService.
     */
    public static final ServiceInfo TYPE =
        new ServiceInfo("layout", "com.ralrotro.service.layout.server.TSLayoutService");
}
