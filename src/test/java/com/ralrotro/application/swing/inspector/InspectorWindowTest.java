/*
 * Drives the inspector against a small graph: two nodes, an edge between them and one bend on that
 * edge. The first test opens the inspector window on a canvas and selects objects in turn. It
 * edits their properties through the table, checks the editor chosen for each kind of value, and
 * checks that out-of-range or non-numeric input is refused. A timer closes the error dialog. The
 * second test feeds text to the table model on its own and checks that the text is converted to
 * the property's type before validation.
 */
package com.ralrotro.application.swing.inspector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEPNode;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.ui.TSEPolylineEdgeUI;
import com.ralrotro.graphicaldrawing.ui.TSERectangularUI;
import com.ralrotro.interactive.swing.TSSwingCanvas;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

class InspectorWindowTest {

    TSEGraphManager manager = new TSEGraphManager();
    TSEGraph graph = (TSEGraph) manager.getMainDisplayGraph();
    TSENode node = (TSENode) graph.addNode();
    TSEEdge edge = (TSEEdge) manager.addEdge(node, graph.addNode());
    /**
     * The bend is added on the edge's first path edge at (100, 50). The later edits of its X
     * Center act on this path node.
     */
    TSEPNode bend = (TSEPNode) edge.addPathNode(edge.getPathEdgeAtIndex(0), new TSConstPoint(100, 50));
    JFrame frame = new JFrame();
    TSEInspectorWindow window;
    JTable table;

    /**
     * Linear search of column 0 for a property name. An absent name throws an AssertionError
     * carrying that name, so a failure names the missing property.
     */
    int row(String name) {
        for (int row = 0; row < table.getRowCount(); row++) {
            if (table.getValueAt(row, 0).equals(name)) {
                return row;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Closes, on the event thread, the message dialog the inspector shows and hands back its message.
     */
    Timer closeMessage(List<Object> messages) {
        // Every 10 ms on the event thread, finds a showing dialog titled "Invalid Value", records
        // its option pane's message and disposes it. The caller must stop the timer.
        Timer closer = new Timer(10, event -> {
            for (Window each : Window.getWindows()) {
                if (each instanceof JDialog && each.isShowing()
                    && "Invalid Value".equals(((JDialog) each).getTitle())) {
                    messages.add(((JOptionPane) ((JDialog) each).getContentPane().getComponent(0)).getMessage());
                    each.dispose();
                }
            }
        });
        closer.start();
        return closer;
    }

    @Test
    void theWindowShowsAndEditsTheSelectionRefusesAnInvalidValueAndHidesOnClose() throws Exception {
        List<Object> messages = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            TSSwingCanvas canvas = new TSSwingCanvas(manager);
            frame.add(canvas);
            frame.setSize(400, 300);
            frame.setVisible(true);
            TSEInspector inspector = new TSEInspector(canvas);
            window = new TSEInspectorWindow(frame, "Inspector", inspector);
            window.setVisible(true);
            table = inspector.getTable();

            node.setSelected(true);
            // Selecting the node makes it the combo box's current item.
            assertSame(node, inspector.getComboBox().getSelectedItem());
            int transparent = row("Transparent");
            assertEquals(Boolean.FALSE, table.getValueAt(transparent, 1));
            // A Boolean property is edited by the table's default Boolean editor. Setting the cell
            // writes through to the node's UI.
            assertSame(table.getDefaultEditor(Boolean.class), table.getCellEditor(transparent, 1));
            table.setValueAt(Boolean.TRUE, transparent, 1);
            assertTrue(((TSERectangularUI) node.getUI()).isTransparent());

            // With two objects selected, the combo box chooses whose properties are shown.
            edge.setSelected(true);
            assertEquals(2, inspector.getComboBox().getItemCount());
            inspector.getComboBox().setSelectedItem(edge);
            int width = row("Width");
            // The edge's width is edited by the key-value editor, and setting 3 reaches the edge
            // UI's line width.
            assertInstanceOf(TSEKeyValueInspectorPropertyEditor.class, table.getCellEditor(width, 1));
            table.setValueAt(3, width, 1);
            assertEquals(3, ((TSEPolylineEdgeUI) edge.getUI()).getLineWidth());

            // Only the bend stays selected, so its numeric centre uses the double editor.
            node.setSelected(false);
            edge.setSelected(false);
            bend.setSelected(true);
            assertInstanceOf(TSEDoubleEditor.class, table.getCellEditor(row("X Center"), 1));
            table.setValueAt(250.0, row("X Center"), 1);
            assertEquals(250.0, bend.getLocalCenterX());
            // Beyond the property's bounds, the value is refused.
            table.setValueAt(2000000.0, row("X Center"), 1);
            assertEquals(250.0, bend.getLocalCenterX());
        });

        // The timer starts before the edit because the refusal shows a modal dialog, and
        // invokeAndWait would not return until it closed. A modal dialog keeps dispatching events,
        // so the timer can still fire and close it.
        Timer closer = closeMessage(messages);
        SwingUtilities.invokeAndWait(() -> table.setValueAt("abc", row("X Center"), 1));
        closer.stop();
        // The message gives the property's bounds, which is why 2000000.0 above was refused. The
        // centre stays 250.0.
        assertEquals("Enter a number from -999,999 to 999,999.", messages.get(0));
        assertEquals(250.0, bend.getLocalCenterX());

        SwingUtilities.invokeAndWait(() -> {
            // Closing hides the window without disposing it, so it stays displayable and can be
            // shown again.
            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
            assertFalse(window.isVisible());
            assertTrue(window.isDisplayable());
            frame.dispose();
        });
    }

    @Test
    void typedTextIsValidatedAsTheValueItBecomes() {
        // The owner returns null for both its table and its parent component; this test uses the
        // model alone.
        TSInspectorTableModel model = new TSInspectorTableModel(new TSEInspectorTableOwner() {
            public JTable getTable() {
                return null;
            }

            public Component getParentComponent() {
                return null;
            }
        });
        // The validator accepts only positive Integers, so a raw String would fail it.
        TSEInspectorProperty count = new TSEInspectorProperty(1) {
            public boolean validateValue(Object value) {
                return value instanceof Integer && (Integer) value > 0;
            }
        };
        model.putProperty(new TSEInspectorPropertyID("Count", Integer.class), count);
        // The id's type is Integer, so "7" is converted to 7 before validation and then stored in
        // the only row, row 0.
        model.setValueAt("7", 0, 1);
        assertEquals(7, count.getValue());
    }
}
