package com.ralrotro.application.swing.inspector;

import com.ralrotro.application.swing.dialog.TSIntegerField;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSENumericInspectorProperty;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

/**
 * A table cell editor responsible for editing integer values displayed in an inspector properties table.
 */
public class TSEIntegerEditor extends DefaultCellEditor {

    /**
     * The format for editing integers.
     */
    DecimalFormat format;

    /**
     * Constructor.
     */
    public TSEIntegerEditor() {
        // The field starts at 0 and accepts the whole int range until a cell supplies bounds.
        super(new TSIntegerField(0, Integer.MIN_VALUE, Integer.MAX_VALUE));
        setFormat(getDefaultFormat());
    }

    /**
     * Override of <code>{@link javax.swing.DefaultCellEditor#getCellEditorValue()}</code>.
     */
    public Object getCellEditorValue() {
        TSIntegerField integerField = (TSIntegerField) getComponent();
        Integer value = null;
        // A parse failure of any kind yields null, which the table model's setValueAt ignores.
        // Fractions are truncated by intValue, so "3.75" becomes 3.
        try {
            value = new Integer(getFormat().parse(integerField.getText()).intValue());
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Override of <code>{@link javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable,Object,boolean,int,int)}</code>.
     */
    public java.awt.Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        TSIntegerField integerField = (TSIntegerField) getComponent();
        // Bounds are reset for every cell so limits from a previous numeric row never carry over
        // to a row without bounds.
        integerField.setMinimum(Integer.MIN_VALUE);
        integerField.setMaximum(Integer.MAX_VALUE);
        if (table instanceof TSEInspectorTable) {
            TSEInspectorProperty prop = ((TSEInspectorTable) table).getProperty(row);
            if (prop instanceof TSENumericInspectorProperty) {
                TSENumericInspectorProperty numericProperty = (TSENumericInspectorProperty) prop;
                // also control integer bounds
                if (numericProperty.getLowerBound() != null) {
                    // Bounds are truncated to int, so a lower bound of 2.9 becomes 2.
                    integerField.setMinimum(numericProperty.getLowerBound().intValue());
                } else {
                    integerField.setMinimum(Integer.MIN_VALUE);
                }
                if (numericProperty.getUpperBound() != null) {
                    integerField.setMaximum(numericProperty.getUpperBound().intValue());
                } else {
                    integerField.setMaximum(Integer.MAX_VALUE);
                }   
            }
        }
        String text = null;
        if (value != null) {
            try {
                text = getFormat().format(value);
            } catch (Exception e) {
                // If the format rejects the value, for example because it is not a Number, its
                // plain toString is shown instead.
                text = value.toString();
            }
        }
        integerField.setText(text, getFormat());
        return integerField;
    }

    /**
     * Gets the format which is used for editing integers.
     * @return      The format used for editing integers.
     */
    public DecimalFormat getFormat() {
        return format;
    }

    /**
     * Sets the format which is used for editing integers.
     * @param       fmt     The format used for editing integers.
     */
    public void setFormat(DecimalFormat fmt) {
        format = fmt;
    }

    /**
     * Gets the default format which is used for editing integers.
     * @return          The default format used for editing integers.
     */
    public DecimalFormat getDefaultFormat() {
        DecimalFormat format = new DecimalFormat();
        format.setMinimumFractionDigits(0);
        // Allows up to two fraction digits on display, so 1.256 shows as "1.26".
        format.setMaximumFractionDigits(2);
        return format;
    }
}
