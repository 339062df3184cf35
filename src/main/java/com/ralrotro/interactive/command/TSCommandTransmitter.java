package com.ralrotro.interactive.command;

import java.util.List;

/**
 * What commands are sent through, and what tells listeners about them.
 */
public interface TSCommandTransmitter {

    /**
     * Does the command and keeps it for undo.
     *
     * @param command the command to do
     * @return 1 if the command was done and kept for undo, 0 if it was done but kept out of the
     *         undo history
     */
    int transmit(TSCommand command);

    /**
     * Adds a listener that hears each command done, undone or redone.
     *
     * @param listener the listener
     */
    void addCommandListener(TSCommandListener listener);

    /**
     * Removes a command listener.
     *
     * @param listener the listener
     */
    void removeCommandListener(TSCommandListener listener);

    /**
     * Returns the command listeners, in the order they were added.
     *
     * @return the list of listeners
     */
    List getCommandListeners();
}
