package com.ralrotro.application.swing.inspector;

import java.awt.Component;

import javax.swing.JTable;

/**
 * The owner of an inspector table: it gives the table to the table's model and the component
 * over which the model and the editors show their dialogs.
 */
public interface TSEInspectorTableOwner {

    /**
     * Returns the inspector table this object owns.
     *
     * @return the inspector table.
     */
    JTable getTable();

    /**
     * Returns the component over which error and editing dialogs are shown.
     *
     * @return the parent component of the dialogs.
     */
    Component getParentComponent();
}
