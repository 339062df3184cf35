package com.ralrotro.application.swing.inspector;

import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeListener;
import com.ralrotro.graphicaldrawing.property.TSEInspectable;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.interactive.swing.TSSwingCanvas;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * The inspector of the selection of a canvas. A combo box lists the selected objects, and a
 * table shows the properties of the one chosen, those of the object itself and those of its UI.
 * The inspector follows the selection, and values edited in the table are set on the object
 * before the canvas is redrawn.
 */
public class TSEInspector implements TSEInspectorTableOwner {

    /**
     * The canvas whose selection is inspected.
     */
    TSSwingCanvas canvas;

    /**
     * The table showing the properties of the inspected object.
     */
    TSEInspectorTable table;

    /**
     * The combo box listing the selected objects.
     */
    JComboBox comboBox;

    /**
     * The object whose properties are shown, or null.
     */
    TSEObject inspectedObject;

    /**
     * True while the combo box is rebuilt, so its events do not change the inspected object.
     */
    boolean updating;

    /**
     * Constructor.
     *
     * @param canvas the canvas whose selection is inspected.
     */
    public TSEInspector(TSSwingCanvas canvas) {
        this.canvas = canvas;
        table = new TSEInspectorTable(this);
        // Cell updates come from edits in the table; the row updates of putProperty cover all
        // columns and are not handed back to the object.
        table.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent event) {
                if (event.getType() == TableModelEvent.UPDATE
                        && event.getColumn() == getModel().getValueColIndex()) {
                    onPropertyEdited(event.getFirstRow());
                }
            }
        });

        comboBox = new JComboBox();
        comboBox.setRenderer(new DefaultListCellRenderer() {
            /**
             * Shows an object by its name.
             */
            public Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, getObjectName(value), index,
                        isSelected, cellHasFocus);
            }
        });
        comboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (!updating) {
                    inspectedObject = (TSEObject) comboBox.getSelectedItem();
                    showProperties();
                }
            }
        });

        TSEGraphManager manager = canvas.getGraphManager();
        ((TSEEventManager) manager.getEventManager()).addSelectionChangeListener(manager,
                new TSESelectionChangeListener() {
                    public void selectionChanged(TSESelectionChangeEvent event) {
                        // After a selection change the first selected object is shown.
                        inspectedObject = null;
                        update();
                    }
                }, 16L);
        update();
    }

    /**
     * Returns the table showing the properties of the inspected object.
     *
     * @return the inspector table.
     */
    public JTable getTable() {
        return table;
    }

    /**
     * Returns the combo box listing the selected objects; choosing one shows its properties.
     *
     * @return the combo box.
     */
    public JComboBox getComboBox() {
        return comboBox;
    }

    /**
     * Returns the window of the table, or the table itself when it is in no window.
     *
     * @return the parent component of the inspector's dialogs.
     */
    public Component getParentComponent() {
        Window window = SwingUtilities.getWindowAncestor(table);
        if (window != null) {
            return window;
        }
        return table;
    }

    /**
     * Rebuilds the combo box and the table from the current selection. The inspected object
     * stays chosen while it is selected; otherwise the first selected object is chosen.
     */
    public void update() {
        if (table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
        List selectedObjects = new ArrayList();
        Iterator graphs = canvas.getGraphManager().graphsWithSelectedObjects().iterator();
        while (graphs.hasNext()) {
            selectedObjects.addAll(((TSEGraph) graphs.next()).selectedObjects());
        }
        if (!selectedObjects.contains(inspectedObject)) {
            inspectedObject = selectedObjects.isEmpty() ? null : (TSEObject) selectedObjects.get(0);
        }

        updating = true;
        comboBox.removeAllItems();
        for (int i = 0; i < selectedObjects.size(); i++) {
            comboBox.addItem(selectedObjects.get(i));
        }
        comboBox.setSelectedItem(inspectedObject);
        updating = false;

        showProperties();
    }

    /**
     * Fills the table with the properties of the inspected object: first those of the object
     * itself when it is inspectable, then those of its UI.
     */
    void showProperties() {
        getModel().clear();
        if (inspectedObject != null) {
            if (inspectedObject instanceof TSEInspectable) {
                putProperties((TSEInspectable) inspectedObject);
            }
            putProperties(inspectedObject.getUI());
        }
    }

    /**
     * Puts a row in the table for each property the given object offers.
     *
     * @param inspectable the object whose properties are shown.
     */
    void putProperties(TSEInspectable inspectable) {
        List ids = new ArrayList();
        inspectable.getInspectorPropertyIDs(ids);
        for (int i = 0; i < ids.size(); i++) {
            TSEInspectorPropertyID id = (TSEInspectorPropertyID) ids.get(i);
            TSEInspectorProperty property = inspectable.getInspectorProperty(id);
            // An object returns null for an ID it does not offer.
            if (property != null) {
                getModel().putProperty(id, property);
            }
        }
    }

    /**
     * Hands the property edited in the given row to the inspected object, or to its UI when the
     * object does not take it, and redraws the canvas.
     *
     * @param row the row of the edited property.
     */
    void onPropertyEdited(int row) {
        TSEInspectorPropertyID id = getModel().getRowId(row);
        TSEInspectorProperty property = getModel().getProperty(row);
        if (!(inspectedObject instanceof TSEInspectable)
                || ((TSEInspectable) inspectedObject).setInspectorProperty(id, property) != 1) {
            inspectedObject.getUI().setInspectorProperty(id, property);
        }
        canvas.drawGraph();
        canvas.repaint();
    }

    /**
     * Returns the model of the table.
     *
     * @return the inspector table model.
     */
    TSInspectorTableModel getModel() {
        return (TSInspectorTableModel) table.getModel();
    }

    /**
     * Returns the name the combo box shows for an object: its text, or else the name of its
     * class.
     *
     * @param object the object listed.
     * @return the name shown.
     */
    static String getObjectName(Object object) {
        if (object instanceof TSGraphMember && ((TSGraphMember) object).getText() != null) {
            return ((TSGraphMember) object).getText();
        }
        return (object == null) ? null : object.getClass().getSimpleName();
    }
}
