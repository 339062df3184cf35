package com.ralrotro.application.swing.inspector;

import com.ralrotro.canvas.swing.TSEComponentLocalization;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
* The TSEKeyValueInspectorPropertyRenderer is the Combo box based table cell renderer  for
* the TSEInspectorTable object. This renderer implements the logic necessary to render key-value
* pairs in the TSEInspectorTable. In the renderer, the key is the value to be shown in the combo.
* The keys of <code>TSEKeyValueInspectorPropertyRenderer</code> can be set using
* <code>{@link com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty TSEKeyValueInspectorProperty}</code>.
*
* @see com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty
*/
public class TSEKeyValueInspectorPropertyRenderer extends DefaultTableCellRenderer {

    /** The combo box.*/
    JComboBox comboBox = new JComboBox();

    /**
     * Creates the renderer for Key Value Inspector  properties.
     */
    public TSEKeyValueInspectorPropertyRenderer() {
        TSEComponentLocalization.setComponentOrientation(comboBox);
    }

    /**
     * Returns combo box.
     *
     * @return combo box.
     */
    public JComboBox getComboBox() {
        return comboBox;
    }

   /**
    * This returns the combo box with the entries relative to the key values pairs found in the TSEKeyValueInspectorProperty;
    * the entry corresponding to the current property value is selected.
    *
    * @param table  the table to be updated
    * @param value current value of the property
    * @param isSelected  is cell selected.
    * @param hasFocus does the cell have the focus.
    * @param row cell row
    * @param column cell column
    * @return combo box initialized with the values of the property and the corresponding value.
    */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        JComboBox combo = getComboBox();
        // The renderer reuses one combo box for all cells, so it is emptied for each call.
        if (combo.getItemCount() > 0) {
            combo.removeAllItems();
        }

        // make sure it's an TSEInspectorTable
        if (table instanceof TSEInspectorTable) {
            // get the property
            TSEInspectorProperty prop = ((TSEInspectorTable) table).getProperty(row);
            // make sure it's a TSEKeyValueInspectorProperty
            if (prop instanceof TSEKeyValueInspectorProperty) {
                Object curVal = value;

                // populate the combo;
                // use the keys as the entries
                // but keep track of the current value's key
                Object key = null;
                TSEKeyValueInspectorProperty keyValueProperty = (TSEKeyValueInspectorProperty) prop;
                Object mappedValue = null;
                Iterator keys = keyValueProperty.keyIterator();
                boolean done = false;
                // loop through all the keys until we find
                // the key that matches the property we're inspecting
                // that key will go in the combo box and be set as the
                // selected item
                while (keys.hasNext() && !done) {
                    key = keys.next();
                    mappedValue = keyValueProperty.get(key);
                    if (mappedValue != null && mappedValue.equals(curVal)) {
                        curVal = key;
                        done = true;
                    }
                }
                // The combo holds at most one entry: the matching key, or the raw value when no
                // key matched. A null value leaves it empty.
                if (curVal != null) {
                    combo.addItem(curVal);
                    combo.setSelectedItem(curVal);
                }
            }
        }
        return combo;
    }
}
