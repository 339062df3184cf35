package com.ralrotro.application.swing.docking;

import java.awt.AWTEvent;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * A non-modal dialog that stays open beside its owner frame, such as the inspector window beside
 * the drawing.
 */
public class TSEDockableDialog extends JDialog {

    /**
     * Creates a non-modal dialog.
     *
     * @param owner the frame the dialog belongs to.
     * @param title the title of the dialog.
     */
    public TSEDockableDialog(Frame owner, String title) {
        super(owner, title, false);
        // Subclasses follow their window's moves and hides in processComponentEvent, which AWT
        // calls only for enabled component events.
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
    }
}
