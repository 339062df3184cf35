/*
 * Tests TSCommandManager with Step, a command that records each hook it runs in the shared log, so
 * the order of doing, undoing and cleanup can be compared as plain strings. One test sends a group
 * whose third step throws and checks the rollback. The other drives the undo history through its
 * limit, a command kept out of the history, a new command after an undo, popping and clearing.
 */
package com.ralrotro.interactive.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrotro.util.TSRuntimeException;
import com.ralrotro.util.event.TSBaseEventManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CommandManagerTest {

    List<String> log = new ArrayList<>();
    TSCommandManager manager = new TSCommandManager(new TSBaseEventManager());

    /**
     * Step can be set to fail in doAction. Its two cleanup hooks show which commands the manager
     * discards from the history: "drop done" for done commands and "drop undone" for undone ones.
     */
    class Step extends TSCommand {
        String name;
        boolean fails;

        Step(String name) {
            this.name = name;
        }

        protected void init() {
            log.add("init " + name);
        }

        protected void doAction() throws Throwable {
            if (fails) {
                // A checked exception lets the test check that the manager wraps it as the cause
                // of a TSRuntimeException.
                throw new IOException(name + " failed");
            }
            log.add("do " + name);
        }

        protected void undoAction() {
            log.add("undo " + name);
        }

        protected void doCleanup() {
            log.add("drop done " + name);
        }

        protected void undoCleanup() {
            log.add("drop undone " + name);
        }
    }

    @Test
    void aFailingCommandIsUndoneInItsGroupAndKeptOutOfTheHistory() {
        List<Integer> listened = new ArrayList<>();
        // The listener records every notification, and the test expects none for the failed group.
        manager.addCommandListener(command -> listened.add(1) ? 1 : 0);
        TSGroupCommand group = new TSGroupCommand();
        Step broken = new Step("c");
        broken.fails = true;
        group.add(new Step("a"));
        group.add(new Step("b"));
        group.add(broken);

        TSRuntimeException failure = assertThrows(TSRuntimeException.class, () -> manager.transmit(group));
        assertTrue(failure.getCause() instanceof IOException);
        // c fails before logging "do c", so only a and b are undone, newest first, and no cleanup
        // hook runs.
        assertEquals(List.of("init a", "do a", "init b", "do b", "init c", "undo b", "undo a"), log);
        assertFalse(manager.canUndo());
        assertTrue(listened.isEmpty());
    }

    @Test
    void theHistoryKeepsItsLimitAndDropsWhatCannotComeBack() {
        // With a limit of 2, a third kept command pushes out the oldest one, a, and its doCleanup
        // runs.
        manager.setUndoLimit(2);
        Step unkept = new Step("unkept");
        unkept.setAddToUndoHistory(false);
        // transmit returns 0 for the command left out of the history and 1 for a command that is
        // kept.
        assertEquals(0, manager.transmit(unkept));
        assertEquals(1, manager.transmit(new Step("a")));
        manager.transmit(new Step("b"));
        manager.transmit(new Step("c"));
        assertTrue(log.contains("drop done a"));

        // Undoing c and then sending d discards c from the redo side and runs its undoCleanup.
        manager.undo();
        manager.transmit(new Step("d"));
        assertTrue(log.contains("drop undone c"));
        assertFalse(manager.canRedo());

        manager.undo();
        manager.redo();
        // After undo and redo of d the history holds b and d, and popUndoHistory removes d, the
        // newest.
        Step popped = (Step) manager.popUndoHistory();
        assertEquals("d", popped.name);
        // Clearing discards b, the only command left, and its doCleanup is the last log entry.
        manager.clearUndoHistory();
        assertEquals("drop done b", log.get(log.size() - 1));
        assertFalse(manager.canUndo());
    }
}
