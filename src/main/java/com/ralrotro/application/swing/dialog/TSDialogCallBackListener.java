package com.ralrotro.application.swing.dialog;

/**
 * Handles what a dialog hands back to its application, such as an exception thrown while the
 * dialog carried out an action.
 */
public interface TSDialogCallBackListener {

  /**
   * Called by the dialog with what it hands back.
   *
   * @param data the object handed back, such as an exception
   * @return the handler's answer, which the dialog returns from its callBack
   */
  Object uponCallBack(Object data);
}
