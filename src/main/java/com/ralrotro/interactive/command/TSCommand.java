package com.ralrotro.interactive.command;

/**
 * An undoable change of a drawing. A command is sent to a {@link TSCommandManager}, which runs
 * it once through {@link #doAction()} and then keeps it in its undo history, where
 * {@link #undoAction()} and {@link #redoAction()} take the change back and make it again.
 * <p>
 * {@link #init()} runs once, just before the first <code>doAction</code>, so a subclass can
 * gather what it needs after its constructor has set its fields. When the history drops a
 * command for good, {@link #doCleanup()} runs if the command was last done and
 * {@link #undoCleanup()} if it was last undone, so it can dispose of the objects it holds for an
 * undo or a redo that will never come.
 */
public abstract class TSCommand {

    /**
     * Whether the command goes into the undo history once it is done.
     */
    boolean addToUndoHistory = true;

    /**
     * Whether the command is done: true after do and redo, false after undo.
     */
    boolean done;

    /**
     * Prepares the command; called once, just before the first {@link #doAction()}.
     */
    protected void init() {
        // A command whose constructor has gathered everything needs no preparation.
    }

    /**
     * Makes the change. A command that throws here leaves the drawing as it was.
     *
     * @throws Throwable if the change cannot be made
     */
    protected abstract void doAction() throws Throwable;

    /**
     * Takes back the change made by {@link #doAction()} or {@link #redoAction()}.
     *
     * @throws Throwable if the change cannot be taken back
     */
    protected abstract void undoAction() throws Throwable;

    /**
     * Makes the change again after it was undone. By default it runs {@link #doAction()} again.
     *
     * @throws Throwable if the change cannot be made
     */
    protected void redoAction() throws Throwable {
        doAction();
    }

    /**
     * Disposes of what only an undo needed; called when the history drops this command while it
     * is done.
     */
    protected void doCleanup() {
        // By default a done command holds nothing that the drawing does not own.
    }

    /**
     * Disposes of what only a redo needed; called when the history drops this command while it
     * is undone.
     */
    protected void undoCleanup() {
        // By default an undone command holds nothing that needs disposing.
    }

    /**
     * Returns true if the events the command fires are held back while it runs and then sent
     * together. By default they are sent as they are fired.
     *
     * @return whether the command's events are coalesced
     */
    public boolean isCoalesced() {
        return false;
    }

    /**
     * Sets whether the command goes into the undo history once it is done. A command that finds
     * nothing to do, or whose change a listener vetoed, keeps itself out of it.
     *
     * @param addToUndoHistory false to keep the command out of the undo history
     */
    public void setAddToUndoHistory(boolean addToUndoHistory) {
        this.addToUndoHistory = addToUndoHistory;
    }

    /**
     * Runs the command for the first time: {@link #init()}, then {@link #doAction()}.
     */
    void execute() throws Throwable {
        init();
        doAction();
        done = true;
    }

    /**
     * Undoes the command.
     */
    void undo() throws Throwable {
        undoAction();
        done = false;
    }

    /**
     * Redoes the command.
     */
    void redo() throws Throwable {
        redoAction();
        done = true;
    }

    /**
     * Runs the cleanup of the state the command was dropped in.
     */
    void cleanup() {
        if (done) {
            doCleanup();
        } else {
            undoCleanup();
        }
    }
}
