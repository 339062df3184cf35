package com.ralrotro.application.swing.inspector;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer that shows a multiline text in one cell: its first line followed by an
 * ellipsis, with the whole text as tool tip.
 */
public class TSETextRenderer extends DefaultTableCellRenderer {

    /**
     * Overrides <code>{@link DefaultTableCellRenderer#getTableCellRendererComponent(JTable,Object,boolean,boolean,int,int)}</code>
     * so that a text of several lines shows its first line only.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        String toolTip = null;
        if (value != null) {
            String text = value.toString();
            int lineEnd = text.indexOf('\n');
            if (lineEnd != -1) {
                setText(text.substring(0, lineEnd) + "...");
                // Tool tips show line breaks only as HTML.
                toolTip = "<html>" + text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>") + "</html>";
            }
        }
        setToolTipText(toolTip);
        return this;
    }
}
