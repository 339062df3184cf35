package com.ralrotro.application.swing.dialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

/**
 * Lets the keys of a dialog press its buttons: a key that is the mnemonic of an enabled button
 * of the dialog sends that button's action command to the listener, without the Alt key.
 */
public class TSEButtonKeyListener extends KeyAdapter {

  JDialog dialog;
  ActionListener listener;

  /**
   * Creates a listener for the buttons of a dialog.
   *
   * @param dialog the dialog whose buttons the keys press
   * @param listener the listener that handles the buttons' action commands
   */
  public TSEButtonKeyListener(JDialog dialog, ActionListener listener) {
    this.dialog = dialog;
    this.listener = listener;
  }

  /**
   * Sends the action command of the enabled button whose mnemonic is the key pressed.
   */
  public void keyPressed(KeyEvent event) {
    AbstractButton button = findButton(dialog.getContentPane(), event.getKeyCode());
    if (button != null) {
      listener.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED,
                                               button.getActionCommand()));
    }
  }

  /**
   * Returns the first enabled button under the container with the given mnemonic, or null.
   */
  AbstractButton findButton(Container container, int keyCode) {
    for (Component component : container.getComponents()) {
      if (component instanceof AbstractButton && component.isEnabled()
          && ((AbstractButton) component).getMnemonic() == keyCode) {
        return (AbstractButton) component;
      }
      if (component instanceof Container) {
        AbstractButton button = findButton((Container) component, keyCode);
        if (button != null) {
          return button;
        }
      }
    }
    return null;
  }
}
