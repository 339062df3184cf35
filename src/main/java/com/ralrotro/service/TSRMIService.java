package com.ralrotro.service;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A server that runs a service over RMI: a client takes an id, stores its serialized input under
 * it, and fetches the serialized output.
 */
public interface TSRMIService extends Remote {

    /**
     * Names the service the server runs.
     */
    void setServiceName(ServiceInfo serviceInfo) throws RemoteException;

    /**
     * Returns a new id for a client.
     */
    Integer getID() throws RemoteException;

    /**
     * Runs the service on the serialized input and keeps the serialized output under the id.
     */
    void store(Integer id, String input) throws RemoteException;

    /**
     * Returns the serialized output kept under the id.
     */
    String fetch(Integer id) throws RemoteException;
}
