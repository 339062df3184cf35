package com.ralrotro.application.swing.dialog;

/**
 * A dialog that hands problems met while it carries out an action to a call-back handler.
 */
public interface TSDialogWithCallBack {

  /**
   * Sets the handler that receives what the dialog hands back.
   *
   * @param listener the handler
   */
  void registerCallBackListener(TSDialogCallBackListener listener);

  /**
   * Sets the handler that receives what the dialog hands back.
   *
   * @param handler the handler
   */
  void setCallBackHandler(TSDialogCallBackListener handler);

  /**
   * Returns the handler that receives what the dialog hands back, or null.
   */
  TSDialogCallBackListener getCallBackHandler();

  /**
   * Hands data to the handler.
   *
   * @param data the object handed back, such as an exception
   * @return the handler's answer, or null without a handler
   */
  Object callBack(Object data);
}
