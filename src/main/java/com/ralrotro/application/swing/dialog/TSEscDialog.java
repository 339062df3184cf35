/*
 * Hides a JDialog when Escape is pressed anywhere in it. The binding is placed on the root pane
 * that JDialog builds through createRootPane, so every constructor gets it. Subclasses change what
 * Escape does by overriding onEscape.
 */
package com.ralrotro.application.swing.dialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class TSEscDialog extends JDialog {
  public TSEscDialog() {
    super();
  }

  public TSEscDialog(Frame frame) {
    super(frame);
  }

  public TSEscDialog(Frame frame, boolean modal) {
    super(frame, modal);
  }

  public TSEscDialog(Frame frame, String title) {
    super(frame, title);
  }

  public TSEscDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
  }

  public TSEscDialog(Dialog dialog) {
    super(dialog);
  }

  public TSEscDialog(Dialog dialog, boolean modal) {
    super(dialog, modal);
  }

  public TSEscDialog(Dialog dialog, String title) {
    super(dialog, title);
  }

  public TSEscDialog(Dialog dialog, String title, boolean modal) {
    super(dialog, title, modal);
  }

  protected JRootPane createRootPane() {
    ActionListener actionListener = new ActionListener() {
      public void actionPerformed(ActionEvent actionevent) {
        onEscape();
      }
    };
    JRootPane rootPane = new JRootPane();
    // WHEN_IN_FOCUSED_WINDOW makes the binding fire whichever component inside the dialog has
    // focus.
    rootPane.registerKeyboardAction(actionListener,
                                    KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
                                                           0),
                                    JComponent.WHEN_IN_FOCUSED_WINDOW);
    return rootPane;
  }

  /**
   * This only hides the dialog and does not dispose it, so the same instance can be shown again.
   */
  protected void onEscape() {
    setVisible(false);
  }
}
