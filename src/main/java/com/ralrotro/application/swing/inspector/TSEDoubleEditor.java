package com.ralrotro.application.swing.inspector;

import com.ralrotro.application.swing.dialog.TSDoubleField;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSENumericInspectorProperty;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

/**
 * A table cell editor responsible for editing double values displayed in an inspector properties table.
 */
public class TSEDoubleEditor extends DefaultCellEditor {

    /**
     * The format for editing doubles.
     */
    DecimalFormat format;

    /**
     * Constructor.
     */
    public TSEDoubleEditor() {
        // The field accepts any number until a cell supplies bounds.
        super(new TSDoubleField(0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        format = getDefaultFormat();
    }

    /**
     * Override of <code>{@link javax.swing.DefaultCellEditor#getCellEditorValue()}</code>.
     */
    public Object getCellEditorValue() {
        TSDoubleField doubleField = (TSDoubleField) getComponent();
        Double value = null;
        // A parse failure yields null, which the table model's setValueAt ignores.
        try {
            value = new Double(getFormat().parse(doubleField.getText()).doubleValue());
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Override of <code>{@link javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable,Object,boolean,int,int)}</code>.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        TSDoubleField doubleField = (TSDoubleField) getComponent();
        // Bounds are reset for every cell so limits from a previous numeric row never carry over
        // to a row without bounds.
        doubleField.setMinimum(Double.NEGATIVE_INFINITY);
        doubleField.setMaximum(Double.POSITIVE_INFINITY);
        if (table instanceof TSEInspectorTable) {
            TSEInspectorProperty prop = ((TSEInspectorTable) table).getProperty(row);
            if (prop instanceof TSENumericInspectorProperty) {
                TSENumericInspectorProperty numericProperty = (TSENumericInspectorProperty) prop;
                if (numericProperty.getLowerBound() != null) {
                    doubleField.setMinimum(numericProperty.getLowerBound().doubleValue());
                }
                if (numericProperty.getUpperBound() != null) {
                    doubleField.setMaximum(numericProperty.getUpperBound().doubleValue());
                }
            }
        }
        String text = null;
        if (value != null) {
            try {
                text = getFormat().format(value);
            } catch (Exception e) {
                text = value.toString();
            }
        }
        doubleField.setText(text, getFormat());
        return doubleField;
    }

    /**
     * Gets the format which is used for editing doubles. The table model also rounds the doubles
     * it shows through it.
     * @return      The format used for editing doubles.
     */
    public DecimalFormat getFormat() {
        return format;
    }

    /**
     * Gets the default format which is used for editing doubles: up to two fraction digits, a
     * point as decimal separator and no grouping.
     * @return          The default format used for editing doubles.
     */
    public DecimalFormat getDefaultFormat() {
        // The table model reads a formatted value back with Double, and the double field takes a
        // point as decimal separator, so the symbols do not follow the locale.
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
    }
}
