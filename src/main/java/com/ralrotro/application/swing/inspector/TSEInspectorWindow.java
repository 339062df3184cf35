package com.ralrotro.application.swing.inspector;

import com.ralrotro.application.swing.docking.TSEDockableDialog;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * The inspector panel.
 */
public class TSEInspectorWindow extends TSEDockableDialog {

    /** This member stores the inspector itself
     */
    private TSEInspector inspector;

    /** This member stores the default window's width
     */
    static public int WIDTH = 270;

    /** This member stores the default window's height
     */
    static public int HEIGHT = 431;

    /** This member stores the default window's height on SunOS
     */
    static public int sunHEIGHT = 510;

    /**
     * Constructor
     * @param parent the parent frame
     * @param title the title of the dialog
     * @param inspectorObj the inspector used by the window.
     */
    public TSEInspectorWindow(Frame parent, String title, TSEInspector inspectorObj) {
        super(parent, title);
        // Every later step dereferences the inspector, so a null inspector is rejected here with
        // IllegalArgumentException.
        if (inspectorObj == null)
            throw new IllegalArgumentException();

        inspector = inspectorObj;

        //init properties
        //by default we set the size of the frame to WIDTH x HEIGHT pixles
        setBounds(0, 0, getDefaultWidth(), getDefaultHeight());

        //create scroll panel for the table
        JScrollPane scrollPane = new JScrollPane(inspector.getTable());
        // create toolbar
        JToolBar toolBar = new JToolBar();

        //add toolbar to the top of the window
        inspector.getTable().setFont(getDefaultFont());
        toolBar.setFloatable(false);
        toolBar.add(inspector.getComboBox());

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(scrollPane, BorderLayout.CENTER);

        //set table to be scrolled background
        scrollPane.getViewport().setBackground(inspector.getTable().getBackground());
        // Closing only hides the window, so it can be shown again with the same inspector and
        // table.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

    }

    /**
     * Standard Swing event processing method.
     * Update information in the window.
     */
    protected void processComponentEvent(ComponentEvent e) {
        super.processComponentEvent(e);
        // Only move and hide events refresh the window. On SunOS the inspector update is skipped,
        // but the repaint still runs.
        if (e.getID() == ComponentEvent.COMPONENT_MOVED || e.getID() == ComponentEvent.COMPONENT_HIDDEN) {
            if (System.getProperty("os.name").equals("SunOS") == false)
                inspector.update();
            repaint();            
        }
    }

    /**
     * Default font.
     */
    public Font getDefaultFont() {
        return new Font("Dialog", Font.PLAIN, 10);
    }

    /**
     * Set the font for the window. 
     * @param font the font to set.
     */
    public void setFont(Font font) {
        super.setFont(font);
        // Keeps the table font in step with the window font. The constructor sets the table
        // directly to 10-point plain Dialog.
        inspector.getTable().setFont(font);
    }

    /**
     * Default window width.
     * @return the window width.
     */
    public int getDefaultWidth() {
        return WIDTH;
    }


    /**
     * Default window height.
     * @return the window height.
     */
    public int getDefaultHeight() {
        // SunOS gets the taller default of 510 instead of 431. The width stays 270 on every
        // platform.
        if (System.getProperty("os.name").equals("SunOS") == true) {
            return sunHEIGHT;
        }
        return HEIGHT;
    }

    /**
     * The window does not take part in focus traversal.
     * @return false.
     */
    public boolean isFocusTraversable() {
        return false;
    }

    /**
     * Returns the inspector used with this window.
     * @return the inspector
     */
    public TSEInspector getInspector() {
        return inspector;
    }

}
