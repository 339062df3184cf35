package com.ralrotro.application.swing.inspector;

import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell editor allowing multiline edits. 
 */
public class TSETextEditor extends DefaultCellEditor implements MouseListener{

    /**
     * The Swing scroll pane used when editing.
     */
    JScrollPane scrollPane;

    /**
     * The Swing text area used when editing.
     */
    JTextArea textArea;

    /**
     * The title for the editing dialog.
     */
    String dialogTitle;

    /**
     * The initial text of the cell.
     */
    String text;

    /**
     * A flag for whether or not the cell was edited.
     */
    boolean edited;

    /**
     * The cell renderer for the table.
     */
    DefaultTableCellRenderer renderer;

    /**
     * The editable text field.
     */
    JTextField textField = (JTextField) this.getComponent();

    /**
     * The parent component.
     */
    Component dialogParent;

    /**
     * Constructor.
     */
    public TSETextEditor(){
        super(new JTextField());
        // A shift-click in the single-line field opens the multiline dialog.
        textField.addMouseListener(this);
        textArea = new JTextArea(5, 20);
        scrollPane = new JScrollPane(textArea);
        renderer = new TSETextRenderer();
        // The renderer is returned as the editor component for multiline values, so a mouse
        // release on it opens the dialog.
        renderer.addMouseListener(this);
    }

    /**
     * Shows the confirmation dialog that allows the user to change the text.
     *
     * @return      <code>true</code>, if the dialog returns OK; <code>false</code> otherwise.
     */
    protected boolean showDialog(){
        textArea.setText(text);
        int option = JOptionPane.showConfirmDialog(dialogParent, scrollPane, this.getDialogTitle(),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Set even on cancel. Afterwards getCellEditorValue returns text, which then still holds
        // the value from before the dialog.
        edited = true;
        if (option == JOptionPane.OK_OPTION){
            text = textArea.getText();
            return true;
        }
        return false;
    }

    /**
     * Handles table cell mouse click events.
     */
    public void mouseClicked(MouseEvent e){
        if (e.getSource() == textField && e.isShiftDown()){
            text = textField.getText();
            if (this.showDialog()){
                stopCellEditing();
            }else{
                cancelCellEditing();
            }
        }
    }

    /**
     * Handles table cell mouse entered events.
     */
    public void mouseEntered(MouseEvent e){
    }

    /**
     * Handles table cell mouse exited events.
     */
    public void mouseExited(MouseEvent e){
    }

    /**
     * Handles table cell mouse pressed events.
     */
    public void mousePressed(MouseEvent e){
    }

    /**
     * Handles table cell mouse released events.
     */
    public void mouseReleased(MouseEvent e){
        if (e.getSource() == renderer){
            if (this.showDialog()){
                stopCellEditing();
            }else{
                cancelCellEditing();
            }
        }
    }

    /**
     * Overrides <code>{@link javax.swing.DefaultCellEditor#getCellEditorValue()}</code>.
     */
    public Object getCellEditorValue(){
        if (edited){
            return text;
        }
        Object value = super.getCellEditorValue();
        if (value == null){
            return null;
        }
        // An empty field for a cell that started as null yields null rather than an empty string.
        // The table model ignores null values.
        if ("".equals(value.toString()) && text == null){
            return null;
        }
        return value;
    }

    /**
     * Overrides <code>{@link javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable,Object,boolean,int,int)}</code>.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column){
        // Reset for each edit so a previous dialog edit does not decide this cell's value.
        edited = false;
        if (table instanceof TSEInspectorTable){
            // The dialog is parented to the root pane of the owner's parent component. Other
            // tables get a null parent.
            dialogParent = SwingUtilities.getRootPane(((TSEInspectorTable) table).getInspectorTableOwner().getParentComponent());
        }else{
            dialogParent = null;
        }
        if (value != null){
            text = value.toString();
            // Values containing a newline are not edited in the single-line field. The renderer is
            // shown instead, and editing happens in the dialog.
            if (text.indexOf('\n') != -1){
                return renderer.getTableCellRendererComponent(table, value, isSelected, true, row, column);
            }
        }else{
            text = null;
        }
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    /**
     * Returns the dialog's title.
     */
    protected String getDialogTitle(){
        if (dialogTitle == null){
            // Looked up once and cached for later dialogs.
            dialogTitle = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Enter_Text_Here");
        }
        return dialogTitle;
    }
}
