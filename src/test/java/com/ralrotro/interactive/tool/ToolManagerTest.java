/*
 * Checks the tool manager's registry and its switching protocol. Test tools record each activate,
 * cancel and finalize call in heard, and a listener records each change of active or default tool,
 * so the order of all these calls can be compared. ChildTool adds a parent link so that the test
 * can check how input is handed back to the parent tool.
 */
package com.ralrotro.interactive.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralrotro.interactive.swing.tool.TSChildTool;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ToolManagerTest {

    List<String> heard = new ArrayList<>();
    TSToolManager manager = new TSToolManager();

    /**
     * Each override records the call before passing it to the superclass, so the base behaviour
     * still runs.
     */
    class Tool extends TSEWindowInputTool {
        String name;

        Tool(String name) {
            this.name = name;
        }

        protected void activate() {
            heard.add("activate " + name);
            super.activate();
        }

        public void cancelAction() {
            heard.add("cancel " + name);
            super.cancelAction();
        }

        public void finalizeTool() {
            heard.add("finalize " + name);
            super.finalizeTool();
        }
    }

    class ChildTool extends Tool implements TSChildTool {
        TSEWindowTool parent;

        ChildTool() {
            super("child");
        }

        public TSEWindowTool getParentTool() {
            return parent;
        }

        public void setParentTool(TSEWindowTool parent) {
            this.parent = parent;
        }
    }

    @Test
    void registersLooksUpActivatesAndUnregistersToolsAndTellsTheListener() {
        manager.setToolManagerListener(new TSToolManagerListener() {
            public void activeToolChanged(TSTool old) {
                heard.add("active was " + (old == null ? null : ((Tool) old).name));
            }

            public void defaultToolChanged(TSTool old) {
                heard.add("default was " + (old == null ? null : ((Tool) old).name));
            }
        });
        Tool select = new Tool("select");
        Tool zoom = new Tool("zoom");
        manager.register("SELECT", select);
        manager.register("ZOOM", zoom);
        assertSame(zoom, manager.getTool("ZOOM"));
        assertSame(manager, zoom.getToolManager());

        manager.setDefaultTool(select);
        manager.setActiveTool(zoom);
        assertSame(zoom, manager.getActiveTool());
        assertSame(select, manager.getDefaultTool());
        // Setting the default first reports that there was no previous default and no previous
        // active tool, then activates select. Switching the active tool to zoom cancels and
        // finalizes select, tells the listener, and then activates zoom.
        assertEquals(List.of("default was null", "active was null", "activate select",
                "cancel select", "finalize select", "active was select", "activate zoom"), heard);

        manager.unregister("ZOOM");
        assertFalse(manager.isRegistered("ZOOM"));
        assertNull(zoom.getToolManager());
        // Once unregistered, zoom can no longer be set as the tool, and the manager rejects it
        // with an IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> manager.setTool(zoom));
    }

    @Test
    void aChildToolHandsTheInputBackToItsParentWhenFinalized() {
        Tool parent = new Tool("parent");
        ChildTool child = new ChildTool();
        manager.register("PARENT", parent);
        manager.register("CHILD", child);
        manager.setActiveTool(parent);

        child.setParentTool(parent);
        // Moving to a child tool makes the child active without cancelling the parent, unlike an
        // ordinary switch of the active tool.
        parent.setToChildTool(child);
        assertSame(child, manager.getActiveTool());
        assertFalse(heard.contains("cancel parent"));

        // Finalizing the child makes its parent the active tool again.
        child.finalizeTool();
        assertSame(parent, manager.getActiveTool());
    }
}
