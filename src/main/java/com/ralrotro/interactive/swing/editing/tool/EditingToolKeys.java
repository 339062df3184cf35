package com.ralrotro.interactive.swing.editing.tool;

/**
 * The keys used to help tailor the Editing Tools in the Interactive Libraries.
 *
 */
public class EditingToolKeys
{

  /**
   * Whether dragged objects are drawn even when they are invisible.
   */
  public static final String drawInvisibleObjectsOnDragging =
      "editingTool:drawInvisibleObjectsOnDragging";

  /**
   * Whether a double-click on a selected object edits its text in place.
   */
  public static final String inPlaceTextEditingEnabled =
      "editingTool:inPlaceTextEditingEnabled";

  /**
   * The largest distance from an end of an edge at which the edge may be reconnected.
   */
  public static final String reconnectEdgeSensitivity =
      "editingTool:reconnectEdgeSensitivity";
}
