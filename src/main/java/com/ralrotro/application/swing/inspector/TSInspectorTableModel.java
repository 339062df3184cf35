package com.ralrotro.application.swing.inspector;

import com.ralrotro.canvas.swing.TSEComponentLocalization;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSRuntimeException;

import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * The data model backing an inspector table.
 * This model maintains two vectors; one vector contains the unique identifier
 * of the property being inspected and the other contains the actual property.
 * Both Vectors are modified so that they are always in step. 
 */
class TSInspectorTableModel extends AbstractTableModel {
    // set standard column names (NOTE: names are indexed to match our properties table)
    /**
     * Inspector table headers.
     */
    String[] columnNames;
    
    /**
     * Id of each row in the inspector table.
     */
    Vector rowIds = new Vector();

    /**
     * The collection of properties associated with the rows of the model.
     */
    Vector rowProperties = new Vector();

    /**
     * The model's owner used in <code>setValueAt</code> to trigger attribute's validation. 
     */
    TSEInspectorTableOwner owner;


    /**
     * Attribute column's index; depends on the component orientation.
     */
    int attributeColumn;


    /**
     * Value column's index; depends on the component orientation.
     */
    int valueColumn;

    // cache of returned class types
    /**
     * Represents the <code>Object</code> class.
     */
    static Class<?> objectClass;
    
    /**
     * Represents the <code>String</code> class.
     */
    static Class<?> stringClass;

    /**
     * Represents the <code>Integer</code> class.
     */
    static Class<?> integerClass;
    
    /**
     * Represents the <code>Long</code> class.
     */
    static Class<?> longClass;
    
    /**
     * Represents the <code>Float</code> class.
     */
    static Class<?> floatClass;
    
    /**
     * Represents the <code>Double</code> class.
     */
    static Class<?> doubleClass;
    
    /**
     * Represents the <code>Boolean</code> class.
     */
    static Class<?> booleanClass;

    /**
     * Constructor.
     * 
     * @param owner
     *            The inspector table owner.
     */
    TSInspectorTableModel(TSEInspectorTableOwner owner) {
        super();
        this.owner = owner;
        // Orientation is read once, at construction. Left-to-right puts names in column 0 and
        // values in column 1; right-to-left swaps them.
        if (TSEComponentLocalization.getComponentOrientation().isLeftToRight()) {
            attributeColumn = 0;
            valueColumn = 1;
        } else {
            attributeColumn = 1;
            valueColumn = 0;
        }
    }

    /**
     * This method removes the data in both property Vectors.
     * Also notifies this model's inspectorTable
     */
    void clear() {
        // The size is captured before clearing so the deletion event covers rows 0 to oldSize-1.
        // An empty model fires no event.
        int oldSize = rowProperties.size();
        rowIds.removeAllElements();
        rowProperties.removeAllElements();
        if (oldSize > 0) {
            fireTableRowsDeleted(0, oldSize - 1);
        }
    }

    /**
     * This method replaces (or adds) the value of the <code>TSEInspectorProperty</code>
     * specified by propId. If propId represents a property that is not in the Inspector
     * then it is appended.
     *
     * @param propId    The TSEInspectorPropertyID that is identifying the property that is to
     *                  be updated.
     * @param property  The new TSEInspectorProperty being put into the in this Inspector
     * @see com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID
     */
    void putProperty(TSEInspectorPropertyID propId, TSEInspectorProperty property) {
        boolean propExists = false;
        for (int i = 0; i < getRowCount(); i++) {
            // The loop does not break, so every row with an equal id is replaced and gets its own
            // update event. A new id is appended to both vectors together; with 3 rows it is
            // inserted at index 3.
            if (getRowId(i).equals(propId)) {
                rowProperties.setElementAt(property, i);
                fireTableRowsUpdated(i, i);
                propExists = true;
            }
        }

        // we get here if the Vector didn't contain the property specified
        if (!propExists) {
            // add it into the display Vector
            rowIds.addElement(propId);
            // add into the value Vector, too
            rowProperties.addElement(property);
            // notify the TableModelListeners that we've added stuff
            fireTableRowsInserted(rowProperties.size() - 1, rowProperties.size() - 1);
        }
    }

    /**
     * Returns the TSEInspectorPropertyID at position i in the list of IDs.
     *
     * @param rowIndex  index of row to query
     * @return display id of property for the requested row.
     * @see com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID
     */
    TSEInspectorPropertyID getRowId(int rowIndex) {
        TSEInspectorPropertyID propId = null;
        // An out-of-range index returns null instead of throwing. The editors' instanceof checks
        // rely on this.
        if (rowIndex >= 0 && rowIndex < getRowCount()) {
            propId = (TSEInspectorPropertyID) rowIds.elementAt(rowIndex);
        }
        return propId;
    }

    /**
     * Returns the TSEInspectorProperty at position i in the list of Properties
     *
     * @param rowIndex  index of row to query
     * @return property for the requested row.
     */
    TSEInspectorProperty getProperty(int rowIndex) {
        TSEInspectorProperty property = null;
        if (rowIndex >= 0 && rowIndex < getRowCount()) {
            property = (TSEInspectorProperty) rowProperties.elementAt(rowIndex);
        }
        return property;
    }

    /**
     * Overrides <code>{@link AbstractTableModel#getColumnCount()}</code> so
     * that it returns the two columns of the Inspector:
     * attribute and value.
     */
    public int getColumnCount() {
        // Two columns: attribute, value
        return 2;
    }

    /**
     * Overrides <code>{@link AbstractTableModel#getRowCount()}</code> so
     * that it returns a consistent number of rows from the
     * number of objects in TSEInspector.
     */
    public int getRowCount() {
        // NOTE: the vector properties should always be in step
        if (rowProperties.size() != rowIds.size()) {
            // Every change must update rowIds and rowProperties together. Any length mismatch
            // makes each row count query throw.
            throw new TSRuntimeException("InspectorTableModel.getRowCount(): property vectors out-of-step! I don't know what the row count is!");
        }
        return rowProperties.size();
    }

    /**
     * Overrides <code>{@link AbstractTableModel#getColumnName(int)}</code> so
     * that it returns predefined names based on the specific column.
     */
    public String getColumnName(int column) {
        if (columnNames == null || column < 0 || column >= columnNames.length) {
            // Without names, or for an index outside them, the AbstractTableModel default letters
            // are used.
            return super.getColumnName(column);
        }
        return columnNames[column];
    }

    /**
     * Returns the class of the value in the given cell.
     */
    public Class getClassAt(int rowIndex, int columnIndex) {
        // default
        if (objectClass == null) {
            // Class objects are loaded lazily and cached in static fields shared by all models.
            objectClass = loadClass("java.lang.Object");
        }
        Class result = objectClass;

        // all names are string classes
        if (columnIndex == getAttributeColIndex()) {
            if (stringClass == null) {
                stringClass = loadClass("java.lang.String");
            }
            result = stringClass;
        } else // class of value is the value class of the property
        if (columnIndex == getValueColIndex()) {
            TSEInspectorPropertyID id = getRowId(rowIndex);
            if (id != null) {
                // The value class comes from the row's property id. setValueAt converts edited
                // strings to this class.
                result = id.getValueClass();
            }
        }
        return result;
    }

    /**
     * Overrides <code>{@link AbstractTableModel#getValueAt(int,int)}</code> so
     * that it returns the TSEInspectorProperty information.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object result = null;
        if (columnIndex == getAttributeColIndex()) {
            if ((rowIndex >= 0) && (rowIndex < getRowCount())) {
                result = ((TSEInspectorPropertyID) rowIds.elementAt(rowIndex)).getName();
            }
        } else // the value column
        if (columnIndex == getValueColIndex()) {
            TSEInspectorProperty prop = getProperty(rowIndex);
            if (prop != null) {
                result = prop.getValue();
                if (result != null) {
                    // round double values through the format of the double editor
                    TableCellEditor editor = owner.getTable().getDefaultEditor(result.getClass());
                    if (editor instanceof TSEDoubleEditor) {
                        DecimalFormat format = ((TSEDoubleEditor) editor).getFormat();
                        if (format != null) {
                            try {
                                result = new Double(format.format(((Double)result).doubleValue()));
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Overrides <code>{@link AbstractTableModel#isCellEditable(int,int)}</code>.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        boolean result = false;
        // Only the value column can be edited, and only when the row's property says it is
        // editable.
        if (columnIndex == getValueColIndex()) {
            TSEInspectorProperty prop = getProperty(rowIndex);
            if (prop != null) {
                result = prop.isEditable();
            }
        }
        return result;
    }

    /**
     * Overrides <code>{@link AbstractTableModel#getColumnClass(int)}</code>.
     */
    public Class getColumnClass(int columnIndex) {
        // default
        if (objectClass == null) {
            objectClass = loadClass("java.lang.Object");
        }
        Class result = objectClass;
        // This returns String for the name column and Object otherwise. Per-cell value classes
        // come from getClassAt.
        if (columnIndex == getAttributeColIndex()) {
            if (stringClass == null) {
                stringClass = loadClass("java.lang.String");
            }
            result = stringClass;
        }
        return result;
    }

    /**
     * Convert the value object to the rendering class of the table model
     *
     * @param anObject  the object that's the value of the column cell
     * @param renderClass the class of this object
     * @return the value of the object cast as the rendering class or null if
     * it does not render as the specified object
     */
    Object convertValue(Object anObject, Class renderClass) {
        Object result = null;
        if (renderClass != null) {
            // A value already of the target class passes through. Strings are parsed only for
            // Integer, Long, Float, Double and Boolean. Anything else, including a failed parse
            // such as "abc" for Integer, yields null. Boolean parsing never fails: any text other
            // than "true" gives FALSE.
            if (renderClass.isInstance(anObject)) {
                result = anObject;
            } else if (anObject instanceof String) {
                String valStr = (String) anObject;
                try {
                    // Each wrapper class is loaded on its first comparison and cached.
                    if (renderClass == (integerClass == null ? (integerClass = loadClass("java.lang.Integer")) : integerClass)) {
                        result = Integer.valueOf(valStr);
                    } else if (renderClass == (longClass == null ? (longClass = loadClass("java.lang.Long")) : longClass)) {
                        result = Long.valueOf(valStr);
                    } else if (renderClass == (floatClass == null ? (floatClass = loadClass("java.lang.Float")) : floatClass)) {
                        result = Float.valueOf(valStr);
                    } else if (renderClass == (doubleClass == null ? (doubleClass = loadClass("java.lang.Double")) : doubleClass)) {
                        result = Double.valueOf(valStr);
                    } else if (renderClass == (booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass)) {
                        result = Boolean.valueOf(valStr);
                    }
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * Overrides <code>{@link AbstractTableModel#setValueAt(Object,int,int)}</code> so
     * that it sets the property information.
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        if (columnIndex == getValueColIndex() &&
        	rowIndex >= 0 && rowIndex < getRowCount()) {
        	// Null is also what the editors return when their input cannot be parsed, so such
        	// edits are silently dropped here.
        	if (value == null) {
        		// we don't allow null values
                return;
        	}
            // we may want to give the user a popup box!
            // modify the information in the value Vector
            TSEInspectorProperty prop = (TSEInspectorProperty) rowProperties.elementAt(rowIndex);
            Object properValue = convertValue(value, getClassAt(rowIndex, columnIndex));
            if (properValue == null) {
                // A value that cannot be converted shows an error dialog with the message the
                // property supplies.
                String message = prop.onInvalidValue(owner.getParentComponent());
                JOptionPane.showMessageDialog(owner.getParentComponent(), message,
                        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Invalid_Value"),
                        JOptionPane.ERROR_MESSAGE);
            } else if (!properValue.equals(prop.getValue())) {
                //Check if it is a proper value
                if (prop.validateValue(properValue)) {
                    // by doing this, we get
                    // to take advantage of determining the action from the hash of the property
                    prop.setValue(properValue);
                    fireTableCellUpdated(rowIndex, columnIndex);
                } else {
                    prop.onInvalidValue(owner.getParentComponent());
                }
            }
        }
    }

    /** This list always contains at least 2 entries.
     *
     * @param names names of columns in display order
     */
    public void setColumnNames(String[] names) {
        // right-to-left orientation swaps the first two columns
        if (TSEComponentLocalization.getComponentOrientation().isLeftToRight() == false) {
            // Swaps the caller's array in place. At least two entries are required, or this throws
            // ArrayIndexOutOfBoundsException.
            String temp = names[0];
            names[0] = names[1];
            names[1] = temp;
        }
        this.columnNames = names;
    }

    /**
     * Return the the list of column names
     *
     * @return list of column names
     */
    public String[] getColumnNames() {
        return columnNames;
    }

    /**
     * Get index of actual property attribute list; i.e., Value
     * We want to return something that complements the getValueColIndex() method.
     *
     * @return zero or one, depending on the component orientation.
     */
    protected int getAttributeColIndex() {
        return attributeColumn;
    }

    /**
     * Get index of actual property value list; i.e., key value
     * We want to return something that complements the getAttributeColIndex() method.
     *
     * @return one or zero, depending on the component orientation.
     */
    protected int getValueColIndex() {
        return valueColumn;
    }

    /**
     * A utility method for loading pre-defined classes.
     *
     * @param className     The name of the class.
     * @return              The loaded class.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing core class is reported as an error rather than a checked exception, so
            // callers need no try block.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
