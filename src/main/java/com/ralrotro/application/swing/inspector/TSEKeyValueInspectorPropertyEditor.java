package com.ralrotro.application.swing.inspector;

import com.ralrotro.canvas.swing.TSEComponentLocalization;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
* The TSEKeyValueInspectorPropertyEditor is the Combo box based table cell editor  for
* the TSEInspectorTable object. This editor implements the logic necessary to show key-value
* pairs in the combo box. In the editor, the key is the value to be shown in the combo and the value mapped to
* the key is used to set the value of the property. The values of <code>TSEKeyValueInspectorPropertyEditor</code> can be set using
* <code>{@link com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty TSEKeyValueInspectorProperty}</code>.
*
* @see com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty
*/
public class TSEKeyValueInspectorPropertyEditor extends DefaultCellEditor {

    /** The property used to populate the editor's combo box. */
    TSEKeyValueInspectorProperty property;

    /**
     * Creates the Key Value Inspector property editor.
     */
    public TSEKeyValueInspectorPropertyEditor() {
        super(new JComboBox());
        TSEComponentLocalization.setComponentOrientation(getComponent());
    }

    /**
     * Returns the combo box.
     *
     * @return the combo box
     */
    public JComboBox getComboBox() {
        return (JComboBox) getComponent();
    }

    /**
     * Returns the value of the combo box editor. If there's no associated <tt>TSEKeyValueInspectorProperty</tt>
     * then the return will be null.
     *
     * @return the cell editor object looked up from the associated TSEKeyValueInspectorProperty
     */
    public Object getCellEditorValue() {
        // I'm fairly certain that the item will be a string
        // but I don't like to make this assumption
        Object selectedValue = getComboBox().getSelectedItem();
        Object trueValue = null;
        // Returns the value mapped to the selected key, not the key shown. The result is null when
        // there is no selection or the row has no key-value property.
        if (property != null && selectedValue != null) {
            trueValue = property.get(selectedValue);
        }
        return trueValue;
    }

    /**
     * This returns the combo box with entries for the key value pairs found in the TSEKeyValueInspectorProperty;
     * the current selection is set to the current value of the property.
     *
     * @param table the table owning the cell editor.
     * @param value the current value of the property.
     * @param isSelected is the cell selected.
     * @param row the row of the cell.
     * @param column the column of the cell.
     * @return the combo box initialized with the values of the property and the related key.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

        JComboBox combo = getComboBox();
        // One combo box is reused for every row, so the entries from the previous edit are removed
        // first.
        if (combo.getItemCount() > 0) {
            combo.removeAllItems();
        }
        // Cleared so that a previous row's property is never used when this row is not a key-value
        // property.
        property = null;
        // make sure it's an TSEInspectorTable
        if (table instanceof TSEInspectorTable) {
            // get the property
            TSEInspectorProperty prop = ((TSEInspectorTable) table).getProperty(row);
            // make sure it's a TSEKeyValueInspectorProperty
            if (prop instanceof TSEKeyValueInspectorProperty) {
                property = (TSEKeyValueInspectorProperty) prop;
                // populate the combo;
                // use the keys as the entries
                // but keep track of the current value's key
                Object key = null;
                Object currentKey = null;
                Iterator keys = property.keyIterator();
                while (keys.hasNext()) {
                    key = keys.next();
                    combo.addItem(key);
                    Object mappedValue = property.get(key);
                    // Keys mapped to null never match. If several keys map to the current value,
                    // the loop does not stop, so the last matching key is selected.
                    if (mappedValue != null && mappedValue.equals(value)) {
                        currentKey = key;
                    }
                }
                // assuming we didn't find the value, just add it to the
                // combo box
                if (currentKey == null && value != null) {
                    // A current value that no key maps to is appended as its own entry. This keeps
                    // it visible and selected.
                    combo.addItem(value);
                    currentKey = value;
                }

                if (currentKey != null) {
                    combo.setSelectedItem(currentKey);
                }
            }
        }
        return combo;
    }
}
