package com.ralrotro.interactive.command;

/**
 * Hears each command a {@link TSCommandManager} has done, undone or redone.
 */
public interface TSCommandListener {

    /**
     * Called after the command was done, undone or redone.
     *
     * @param command the command
     * @return a status of the listener's own choosing
     */
    int listen(TSCommand command);
}
