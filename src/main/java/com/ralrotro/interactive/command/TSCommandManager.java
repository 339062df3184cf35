package com.ralrotro.interactive.command;

import com.ralrotro.util.TSRuntimeException;
import com.ralrotro.util.event.TSBaseEventManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Does the commands sent to it and keeps the undo and redo history. The undo history keeps at
 * most the undo limit of commands; the oldest go first. A command sent while commands are undone
 * drops those from the redo history. Each command done, undone or redone is told to the command
 * listeners. The events of a coalesced command are held back by the graph manager's event
 * manager while it runs and are then sent together.
 * <p>
 * A command that fails is kept out of the history and its failure goes on to the caller: a
 * runtime exception or an error as it is, any other failure wrapped in a
 * {@link TSRuntimeException}.
 */
public class TSCommandManager implements TSCommandTransmitter {

    /**
     * The event manager of the graph manager the commands change.
     */
    TSBaseEventManager eventManager;

    /**
     * The commands that can be undone, the most recent last.
     */
    LinkedList undoHistory = new LinkedList();

    /**
     * The commands that can be redone, the most recently undone last.
     */
    LinkedList redoHistory = new LinkedList();

    /**
     * The largest number of commands the undo history keeps.
     */
    int undoLimit = Integer.MAX_VALUE;

    /**
     * The command listeners, in the order they were added.
     */
    List listeners = new ArrayList();

    /**
     * Creates a command manager for the commands of a graph manager.
     *
     * @param eventManager the event manager of that graph manager
     */
    public TSCommandManager(TSBaseEventManager eventManager) {
        this.eventManager = eventManager;
    }

    /**
     * Sets the event manager of the graph manager the commands change.
     *
     * @param eventManager the event manager
     */
    public void setEventManager(TSBaseEventManager eventManager) {
        this.eventManager = eventManager;
    }

    /**
     * Sets the largest number of commands the undo history keeps, dropping the oldest ones over
     * it now.
     *
     * @param undoLimit the undo limit; 0 keeps no command
     */
    public void setUndoLimit(int undoLimit) {
        this.undoLimit = Math.max(0, undoLimit);
        trimUndoHistory();
    }

    public int transmit(TSCommand command) {
        boolean coalescing = command.isCoalesced() && eventManager != null
            && !eventManager.isCoalesce();

        if (coalescing) {
            eventManager.setCoalesce(true);
        }
        try {
            command.execute();
        } catch (Throwable failure) {
            throw failed(failure);
        } finally {
            if (coalescing) {
                eventManager.setCoalesce(false);
            }
        }

        int status = 0;

        if (command.addToUndoHistory) {
            clear(redoHistory);
            undoHistory.addLast(command);
            trimUndoHistory();
            status = 1;
        }
        notifyListeners(command);

        return status;
    }

    /**
     * Undoes the most recent command of the undo history, if any, and moves it to the redo
     * history.
     */
    public void undo() {
        replay(undoHistory, redoHistory, false);
    }

    /**
     * Redoes the most recently undone command, if any, and moves it back to the undo history.
     */
    public void redo() {
        replay(redoHistory, undoHistory, true);
    }

    /**
     * Returns true if there is a command to undo.
     */
    public boolean canUndo() {
        return !undoHistory.isEmpty();
    }

    /**
     * Returns true if there is a command to redo.
     */
    public boolean canRedo() {
        return !redoHistory.isEmpty();
    }

    /**
     * Drops every command of the undo and redo histories, each after its cleanup.
     */
    public void clearUndoHistory() {
        clear(undoHistory);
        clear(redoHistory);
    }

    /**
     * Removes the most recent command from the undo history and returns it, without its
     * cleanup: the caller takes it over.
     *
     * @return the removed command, or null if the undo history is empty
     */
    public TSCommand popUndoHistory() {
        return canUndo() ? (TSCommand) undoHistory.removeLast() : null;
    }

    public void addCommandListener(TSCommandListener listener) {
        listeners.add(listener);
    }

    public void removeCommandListener(TSCommandListener listener) {
        listeners.remove(listener);
    }

    public List getCommandListeners() {
        return listeners;
    }

    /**
     * Undoes or redoes the last command of one history and moves it to the other; a command
     * that fails stays where it was.
     */
    void replay(LinkedList from, LinkedList to, boolean redo) {
        if (!from.isEmpty()) {
            TSCommand command = (TSCommand) from.removeLast();

            try {
                if (redo) {
                    command.redo();
                } else {
                    command.undo();
                }
            } catch (Throwable failure) {
                from.addLast(command);
                throw failed(failure);
            }
            to.addLast(command);
            trimUndoHistory();
            notifyListeners(command);
        }
    }

    /**
     * Tells each listener about the command.
     */
    void notifyListeners(TSCommand command) {
        for (Object listener : new ArrayList(listeners)) {
            ((TSCommandListener) listener).listen(command);
        }
    }

    /**
     * Drops the oldest commands of the undo history over the undo limit.
     */
    void trimUndoHistory() {
        while (undoHistory.size() > undoLimit) {
            ((TSCommand) undoHistory.removeFirst()).cleanup();
        }
    }

    /**
     * Drops every command of a history, each after its cleanup.
     */
    void clear(LinkedList history) {
        while (!history.isEmpty()) {
            ((TSCommand) history.removeFirst()).cleanup();
        }
    }

    /**
     * Returns the failure of a command as an unchecked exception to throw.
     */
    RuntimeException failed(Throwable failure) {
        if (failure instanceof Error) {
            throw (Error) failure;
        }
        if (failure instanceof RuntimeException) {
            return (RuntimeException) failure;
        }
        TSRuntimeException wrapped = new TSRuntimeException(String.valueOf(failure.getMessage()));
        wrapped.initCause(failure);
        return wrapped;
    }
}
