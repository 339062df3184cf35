package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.interactive.swing.tool.TSToolPreferenceTailor;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 * Tailors preferences of the Editing Tools in the Interactive Libraries.
 *
 */
public class TSEditingToolPreferenceTailor extends TSToolPreferenceTailor
{

  /**
   * Constructs a <code>TSEditingToolPreferenceTailor</code> with the
   * provided reference to a <code>TSPreferenceData</code> object.
   *
   * @param  preferenceData  the <code>TSPreferenceData</code> to tailor.
   */
  public TSEditingToolPreferenceTailor(
    TSPreferenceData preferenceData)
  {
    super(preferenceData);
  }

  /**
   * Returns a <code>java.lang.String</code> representing the path to the XML descriptor
   * for the Editing Tools.
   *
   * @return a <code>java.lang.String</code> representing the path to the
   *         XML descriptor for the Editing Tools.
   */
  protected String getDescriptionFilePath()
  {
    return "/com/ralrotro/interactive/swing/editing/tool/preferences.xml";
  }

  /**
   * Returns whether objects that are dragged are drawn even when they are invisible.
   *
   * @return <code>true</code> if invisible objects are drawn while they are dragged;
   * <code>false</code> otherwise.
   */
  public boolean isDrawInvisibleObjectsOnDragging()
  {
    return getPreferenceHelper().getBooleanOption(
        getPreferenceData(), null, EditingToolKeys.drawInvisibleObjectsOnDragging);
  }

  /**
   * Returns whether a double-click on a selected object edits its text in place.
   *
   * @return <code>true</code> if in-place text editing is enabled;
   * <code>false</code> otherwise.
   */
  public boolean isInPlaceTextEditingEnabled()
  {
    return getPreferenceHelper().getBooleanOption(
        getPreferenceData(), null, EditingToolKeys.inPlaceTextEditingEnabled);
  }

  /**
   * Sets the largest distance from an end of an edge at which the edge may be reconnected.
   *
   * @param reconnectEdgeSensitivity  the distance
   */
  public void setReconnectEdgeSensitivity(double reconnectEdgeSensitivity)
  {
    getPreferenceData().setOption(null, EditingToolKeys.reconnectEdgeSensitivity,
        reconnectEdgeSensitivity);
  }

  /**
   * Returns the largest distance from an end of an edge at which the edge may be reconnected.
   *
   * @return the distance
   */
  public double getReconnectEdgeSensitivity()
  {
    return getPreferenceHelper().getDoubleValue(
        getPreferenceData(), null, EditingToolKeys.reconnectEdgeSensitivity);
  }

}
