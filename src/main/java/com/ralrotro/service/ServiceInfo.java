package com.ralrotro.service;

import java.io.Serializable;

/**
 * Names a service: its default name, such as "layout", and the full name of the class that
 * implements it, which a direct proxy or a server loads. It travels to servers with the input.
 */
public class ServiceInfo implements Serializable {

    String defaultName;

    String serviceFullClassName;

    /**
     * Creates the name of a service.
     *
     * @param defaultName the default name of the service
     * @param serviceFullClassName the full name of the class that implements it
     */
    public ServiceInfo(String defaultName, String serviceFullClassName) {
        this.defaultName = defaultName;
        this.serviceFullClassName = serviceFullClassName;
    }

    /**
     * Returns the default name of the service.
     */
    public String getDefaultName() {
        return defaultName;
    }

    /**
     * Returns the full name of the class that implements the service.
     */
    public String getServiceFullClassName() {
        return serviceFullClassName;
    }

    /**
     * Returns a new instance of the class that implements the service, loaded by its name as a
     * direct proxy loads it; null if that class cannot be loaded or made here, as on a client
     * that only reaches the service on a server.
     */
    public TSService newService() {
        try {
            return (TSService) Class.forName(serviceFullClassName).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * Returns the serializer that turns the data of the service into strings and back, for the
     * proxies that run it on a server.
     */
    public TSServiceSerializer getSerializer() {
        return new TSServiceSerializer();
    }

    public String toString() {
        return defaultName + " (" + serviceFullClassName + ")";
    }
}
