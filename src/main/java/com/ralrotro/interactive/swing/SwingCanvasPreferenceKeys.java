package com.ralrotro.interactive.swing;

/**
 * Preference keys of the interactive Swing canvas.
 */
public class SwingCanvasPreferenceKeys {

  // swing specific properties
  public static String tooltipsEnabledKey = "swingCanvas:tooltipsEnabled";
}
