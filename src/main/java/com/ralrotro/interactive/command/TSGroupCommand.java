package com.ralrotro.interactive.command;

import java.util.ArrayList;
import java.util.List;

/**
 * A command made of other commands, done in the order they were added and undone in the
 * reverse order, so one undo takes back all of them. If one of them fails, the ones already
 * done are undone again before the failure goes on to the caller.
 */
public class TSGroupCommand extends TSCommand {

    /**
     * The commands of the group, in the order they were added.
     */
    List commands = new ArrayList();

    /**
     * Adds a command at the end of the group.
     *
     * @param command the command to add
     */
    public void add(TSCommand command) {
        commands.add(command);
    }

    /**
     * Does the commands of the group in order.
     */
    protected void doAction() throws Throwable {
        run(false);
    }

    /**
     * Undoes the commands of the group in reverse order.
     */
    protected void undoAction() throws Throwable {
        for (int i = commands.size() - 1; i >= 0; i--) {
            ((TSCommand) commands.get(i)).undo();
        }
    }

    /**
     * Redoes the commands of the group in order.
     */
    protected void redoAction() throws Throwable {
        run(true);
    }

    /**
     * Runs the cleanup of each command of the group.
     */
    protected void doCleanup() {
        for (Object command : commands) {
            ((TSCommand) command).cleanup();
        }
    }

    /**
     * Runs the cleanup of each command of the group.
     */
    protected void undoCleanup() {
        doCleanup();
    }

    /**
     * Does or redoes each command in order; when one fails, undoes the ones before it in reverse
     * order and throws the failure.
     */
    void run(boolean redo) throws Throwable {
        for (int i = 0; i < commands.size(); i++) {
            TSCommand command = (TSCommand) commands.get(i);

            try {
                if (redo) {
                    command.redo();
                } else {
                    command.execute();
                }
            } catch (Throwable failure) {
                for (int j = i - 1; j >= 0; j--) {
                    ((TSCommand) commands.get(j)).undo();
                }
                throw failure;
            }
        }
    }
}
