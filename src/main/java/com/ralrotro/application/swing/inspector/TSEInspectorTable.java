package com.ralrotro.application.swing.inspector;

import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The table of an inspector: one row for each property, with the property's name and its value.
 * The value cell of each row is edited and drawn according to the class of the row's value, and
 * a key-value property is chosen from a combo box.
 */
public class TSEInspectorTable extends JTable {

    /**
     * The owner of this table.
     */
    TSEInspectorTableOwner owner;

    /**
     * The model holding the properties shown.
     */
    TSInspectorTableModel model;

    /**
     * The editor of key-value properties.
     */
    TSEKeyValueInspectorPropertyEditor keyValueEditor = new TSEKeyValueInspectorPropertyEditor();

    /**
     * The renderer of key-value properties.
     */
    TSEKeyValueInspectorPropertyRenderer keyValueRenderer = new TSEKeyValueInspectorPropertyRenderer();

    /**
     * Constructor.
     *
     * @param owner the owner of the table.
     */
    public TSEInspectorTable(TSEInspectorTableOwner owner) {
        this.owner = owner;
        model = new TSInspectorTableModel(owner);
        model.setColumnNames(new String[] {
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Property"),
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Value")});
        setModel(model);
        setDefaultEditor(Integer.class, new TSEIntegerEditor());
        setDefaultEditor(Double.class, new TSEDoubleEditor());
        setDefaultEditor(String.class, new TSETextEditor());
        setDefaultRenderer(String.class, new TSETextRenderer());
    }

    /**
     * Returns the owner of this table.
     *
     * @return the inspector table owner.
     */
    public TSEInspectorTableOwner getInspectorTableOwner() {
        return owner;
    }

    /**
     * Returns the property shown in the given row.
     *
     * @param row the row of the property.
     * @return the property, or null if there is no such row.
     */
    public TSEInspectorProperty getProperty(int row) {
        return model.getProperty(row);
    }

    /**
     * Overrides <code>{@link JTable#getCellEditor(int,int)}</code> so that the value cell is
     * edited according to the class of the row's value.
     */
    public TableCellEditor getCellEditor(int row, int column) {
        int modelColumn = convertColumnIndexToModel(column);
        if (modelColumn == model.getValueColIndex()) {
            if (getProperty(row) instanceof TSEKeyValueInspectorProperty) {
                return keyValueEditor;
            }
            return getDefaultEditor(model.getClassAt(row, modelColumn));
        }
        return super.getCellEditor(row, column);
    }

    /**
     * Overrides <code>{@link JTable#getCellRenderer(int,int)}</code> so that the value cell is
     * drawn according to the class of the row's value.
     */
    public TableCellRenderer getCellRenderer(int row, int column) {
        int modelColumn = convertColumnIndexToModel(column);
        if (modelColumn == model.getValueColIndex()) {
            if (getProperty(row) instanceof TSEKeyValueInspectorProperty) {
                return keyValueRenderer;
            }
            return getDefaultRenderer(model.getClassAt(row, modelColumn));
        }
        return super.getCellRenderer(row, column);
    }
}
