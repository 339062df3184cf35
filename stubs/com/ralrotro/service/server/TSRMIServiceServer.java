/*
 * STAND-IN for the server side of the remote service proxies (servlet, SOAP and RMI), which
 * cannot be had here (see README). This is the RMI server the RMI proxy looks up; it listens on
 * 127.0.0.1 only.
 */
package com.ralrotro.service.server;

import com.ralrotro.service.ServiceInfo;
import com.ralrotro.service.TSRMIService;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

/**
 * An RMI server that runs a service: bound as "TSRMIService" in a registry of its own on a free
 * port of 127.0.0.1, it gives each client an id, runs the service on the input a client stores
 * and keeps the reply under the client's id until it is fetched.
 */
public class TSRMIServiceServer extends UnicastRemoteObject implements TSRMIService {

    /**
     * Makes the sockets of the server and of its clients, all on 127.0.0.1.
     */
    static class LoopbackSockets implements RMIClientSocketFactory, RMIServerSocketFactory, Serializable {

        /**
         * Connects to the port on 127.0.0.1, whatever host the stub names.
         */
        public Socket createSocket(String host, int port) throws IOException {
            return new Socket(InetAddress.getLoopbackAddress(), port);
        }

        /**
         * Listens on the port of 127.0.0.1, or on a free one for port 0.
         */
        public ServerSocket createServerSocket(int port) throws IOException {
            return new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
        }
    }

    static final LoopbackSockets SOCKETS = new LoopbackSockets();

    Registry registry;

    ServiceInfo serviceInfo;

    int lastID;

    Map<Integer, String> replies = new HashMap<>();

    /**
     * Creates the server and exports it on a free port of 127.0.0.1.
     *
     * @throws RemoteException if it cannot be exported
     */
    public TSRMIServiceServer() throws RemoteException {
        super(0, SOCKETS, SOCKETS);
    }

    /**
     * Makes the registry on a free port of 127.0.0.1 and binds this server in it.
     *
     * @return the locator the RMI proxy takes, such as "127.0.0.1:1099/TSRMIService"
     * @throws IOException if no port is free or the registry cannot be made
     */
    public String start() throws IOException {
        int port;

        try (ServerSocket socket = SOCKETS.createServerSocket(0)) {
            port = socket.getLocalPort();
        }
        registry = LocateRegistry.createRegistry(port, null, SOCKETS);
        registry.rebind("TSRMIService", this);
        return "127.0.0.1:" + port + "/TSRMIService";
    }

    /**
     * Unexports this server and its registry.
     *
     * @throws NoSuchObjectException if they are not exported
     */
    public void stop() throws NoSuchObjectException {
        unexportObject(this, true);
        unexportObject(registry, true);
    }

    /**
     * Names the service that stored inputs are run with.
     */
    public synchronized void setServiceName(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    /**
     * Returns a new id, one more than the last.
     */
    public synchronized Integer getID() {
        return ++lastID;
    }

    /**
     * Runs the named service on the input and keeps the reply under the id.
     */
    public synchronized void store(Integer id, String input) {
        replies.put(id, TSServiceRunner.run(serviceInfo.getServiceFullClassName(), input));
    }

    /**
     * Returns the reply kept under the id, and forgets it; null if none is kept.
     */
    public synchronized String fetch(Integer id) {
        return replies.remove(id);
    }
}
