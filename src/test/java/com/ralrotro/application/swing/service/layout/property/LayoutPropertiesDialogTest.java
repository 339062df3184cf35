/*
 * Drives a layout properties dialog with a single general tab on the Swing event thread, over a
 * main graph whose one node holds an expanded child graph. Each test types into the tab's fields
 * and presses the dialog's buttons, then reads the graph tailors, the fields and the canvas undo
 * stack. The tests cover these flows: margins applied and undone, Reset and Defaults refilling
 * fields, nested-view spacing going to a selected child graph, and the Layout button handing a
 * service exception to a registered callback. A dialog built on a canvas pool also switches its
 * graph and its input data when the pool's active canvas changes.
 */
package com.ralrotro.application.swing.service.layout.property;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.service.TSEAllOptionsServiceInputData;
import com.ralrotro.application.reference.TSApplicationReference;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasPool;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.layout.client.TSLayoutProxy;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class LayoutPropertiesDialogTest {

    /**
     * The smallest dialog an application writes: one general tab.
     */
    static class GeneralDialog extends TSEBaseLayoutPropertiesDialog {
        /**
         * Binds the dialog to one fixed canvas for its whole life.
         */
        GeneralDialog(JFrame owner, TSSwingCanvas canvas, TSEAllOptionsServiceInputData input) {
            super(owner, "Layout Properties", canvas, new TSLayoutProxy("direct", null), input);
        }

        /**
         * Binds the dialog to a canvas pool instead, so the dialog's canvas follows whichever
         * canvas the pool makes active until the dialog is disposed.
         */
        GeneralDialog(JFrame owner, TSSwingCanvasPool pool, TSEAllOptionsServiceInputData input) {
            super(owner, "Layout Properties", pool, new TSLayoutProxy("direct", null), input);
        }

        /**
         * One name gives one tab, which the tests reach as getTabs()[0].
         */
        protected String[] getTabNames() {
            return new String[] {"General"};
        }

        /**
         * The name is ignored because General is the only tab; inputData is the base dialog's
         * field, and passing this ties the tab to its dialog.
         */
        protected TSETabComponent createAppropriateTab(String name) {
            return new TSEGeneralTab(getCanvas(), getGraph(), inputData, this);
        }
    }

    /**
     * JUnit Jupiter builds a fresh instance for each test, so every test starts from this graph
     * with default tailor values.
     */
    TSEGraphManager manager = new TSEGraphManager();
    TSEGraph graph = (TSEGraph) manager.getMainDisplayGraph();
    TSENode parent = (TSENode) graph.addNode();
    TSEGraph child = (TSEGraph) parent.addChildGraph();
    /**
     * Set inside onDialog on the event thread and read by the checks, which run on that thread
     * too.
     */
    GeneralDialog dialog;
    TSEGeneralTab tab;

    /**
     * Builds the frame, canvas and dialog on the event thread, runs the checks on it as well, and
     * disposes both windows in finally, so a failing check leaves no window open. An assertion
     * error thrown inside checks reaches the test wrapped by invokeAndWait, so the test still
     * fails.
     */
    void onDialog(Runnable checks) throws Exception {
        // The child graph gets a node and the parent is expanded before the dialog opens, so the
        // dialog starts over a drawing that already has a visible nested graph.
        child.addNode();
        TSNestingManager.expand(parent);
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            TSSwingCanvas canvas = new TSSwingCanvas(manager);
            frame.add(canvas);
            frame.setSize(500, 300);
            frame.setVisible(true);
            dialog = new GeneralDialog(frame, canvas, new TSEAllOptionsServiceInputData(manager));
            dialog.setVisible(true);
            // The cast holds because createAppropriateTab returns a TSEGeneralTab for the only tab
            // name.
            tab = (TSEGeneralTab) dialog.getTabs()[0];
        });
        try {
            SwingUtilities.invokeAndWait(checks);
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                dialog.dispose();
                frame.dispose();
            });
        }
    }

    /**
     * Setting the text alone notifies no action listener; postActionEvent fires the field's
     * listeners as Enter would, which the test expects to enable Apply.
     */
    void type(javax.swing.JTextField field, String text) {
        field.setText(text);
        field.postActionEvent();
    }

    @Test
    void marginsApplyThroughAnUndoableCommandAndResetAndDefaultsRefillTheFields() throws Exception {
        onDialog(() -> {
            assertTrue(dialog.isShowing());
            assertEquals("10.0", tab.leftMarginSpacingField.getText());
            // Nested-view spacing stays disabled while the tab's graph is the main graph and not a
            // nested one.
            assertFalse(tab.leftNestedViewSpacingField.isEnabled());
            assertFalse(dialog.applyButton.isEnabled());

            type(tab.leftMarginSpacingField, "25");
            assertTrue(dialog.applyButton.isEnabled());
            dialog.applyButton.doClick();
            // Apply writes 25 to the main graph's tailor, rewrites the field in its formatted form
            // "25.0" and disables Apply until the next edit.
            assertEquals(25.0, graph.getTailor().getLeftMargin());
            assertEquals("25.0", tab.leftMarginSpacingField.getText());
            assertFalse(dialog.applyButton.isEnabled());

            // Undo on the canvas restores both the tailor and the field to 10.0, which shows that
            // Apply ran as a command on the canvas's undo stack.
            dialog.getCanvas().undo();
            assertEquals(10.0, graph.getTailor().getLeftMargin());
            assertEquals("10.0", tab.leftMarginSpacingField.getText());
            dialog.getCanvas().redo();
            assertEquals(25.0, graph.getTailor().getLeftMargin());

            type(tab.topMarginSpacingField, "33");
            // Reset throws away the typed 33 that was never applied and refills the field from the
            // tailor.
            dialog.resetButton.doClick();
            assertEquals("10.0", tab.topMarginSpacingField.getText());

            // The dialog's keys press the button of their mnemonic: d for Defaults.
            dialog.getKeyListeners()[0].keyPressed(
                new KeyEvent(dialog, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_D, 'd'));
            // Defaults only refill the fields, here 20 for margins and 10 for nested spacing; the
            // tailor changes only when Apply is pressed next.
            assertEquals("20.0", tab.leftMarginSpacingField.getText());
            assertEquals("10.0", tab.leftNestedViewSpacingField.getText());
            dialog.applyButton.doClick();
            assertEquals(20.0, graph.getTailor().getLeftMargin());
            assertEquals(20.0, graph.getTailor().getTopMargin());
        });
    }

    @Test
    void theNestedViewSpacingOfASelectedNestedGraphGoesToItsTailor() throws Exception {
        onDialog(() -> {
            // Selecting the child graph makes it the tab's graph and enables the nested-view
            // fields; applying 15 then changes the child's tailor and leaves the main graph's
            // value at 10.
            child.setSelected(true);
            assertEquals(child, tab.getGraph());
            assertTrue(tab.leftNestedViewSpacingField.isEnabled());

            type(tab.leftNestedViewSpacingField, "15");
            dialog.applyButton.doClick();
            assertEquals(15.0, child.getTailor().getLeftNestedViewSpacing());
            assertEquals(10.0, graph.getTailor().getLeftNestedViewSpacing());
        });
    }

    @Test
    void layoutSendsTheLayoutCommandAndHandsTheLicenceRefusalToTheCallBack() throws Exception {
        List<Object> handed = new ArrayList<>();
        onDialog(() -> {
            // The callback collects what the layout hands back; exactly one TSServiceException
            // carrying error code 4 is expected.
            dialog.registerCallBackListener(data -> handed.add(data));
            dialog.layoutButton.doClick();
            assertEquals(1, handed.size());
            assertEquals(4, assertInstanceOf(TSServiceException.class, handed.get(0)).getErrorCode());
            // The failed layout must leave nothing to undo and must not leave the canvas blocked
            // against user actions.
            assertFalse(dialog.getCanvas().canUndo());
            assertTrue(dialog.getCanvas().isUserActionEnabled());
        });
    }

    @Test
    void aPoolDialogFollowsTheActiveCanvasWithTheInputDataKeptForItsGraphManager() throws Exception {
        TSEGraphManager otherManager = new TSEGraphManager();
        TSEGraph otherGraph = (TSEGraph) otherManager.getMainDisplayGraph();
        // A left margin of 30 tells the other graph apart from the default of 10 once the dialog
        // switches to it.
        otherGraph.getTailor().setLeftMargin(30);
        TSEAllOptionsServiceInputData otherInput = new TSEAllOptionsServiceInputData(otherManager);
        // Input data is registered per graph manager under LAYOUT_INPUT_DATA, which lets the
        // dialog find the other manager's data when the pool switches canvas.
        TSApplicationReference.getInstance().setReference(otherManager, "LAYOUT_INPUT_DATA", otherInput);
        JFrame frame = new JFrame();
        // Everything in this test runs in one event-thread block, and the frame is never shown.
        SwingUtilities.invokeAndWait(() -> {
            TSSwingCanvasPool pool = new TSSwingCanvasPool();
            pool.setActiveCanvas(new TSSwingCanvas(manager));
            TSEAllOptionsServiceInputData input = new TSEAllOptionsServiceInputData(manager);
            TSApplicationReference.getInstance().setReference(manager, "LAYOUT_INPUT_DATA", input);
            dialog = new GeneralDialog(frame, pool, input);
            tab = (TSEGeneralTab) dialog.getTabs()[0];
            assertEquals(graph, tab.getGraph());

            TSSwingCanvas other = new TSSwingCanvas(otherManager);
            // Making another canvas active retargets the dialog's canvas, the tab's graph and
            // input data, and the field contents.
            pool.setActiveCanvas(other);
            assertEquals(other, dialog.getCanvas());
            assertEquals(otherGraph, tab.getGraph());
            assertEquals(otherInput, tab.getServiceInputData());
            assertEquals("30.0", tab.leftMarginSpacingField.getText());
            // Disposed, the dialog no longer follows the pool.
            dialog.dispose();
            pool.setActiveCanvas(new TSSwingCanvas(manager));
            // Still the earlier canvas, because the disposed dialog ignored the newly active one.
            assertEquals(other, dialog.getCanvas());
            frame.dispose();
        });
    }
}
