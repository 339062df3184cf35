package com.ralrotro.interactive.swing;

import com.ralrotro.canvas.swing.TSBaseSwingCanvasPreferenceTailor;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 * The preference tailor for the interactive SWING canvas.
 */
public class TSSwingCanvasPreferenceTailor extends TSBaseSwingCanvasPreferenceTailor {
	public TSSwingCanvasPreferenceTailor(TSPreferenceData data) {
		super(data);
	}

  protected String getDescriptionFilePath() {
    // This is an absolute classpath resource path, resolved from the root of the classpath.
    return "/com/ralrotro/interactive/swing/preferences.xml";
  }

  /**
   * Sets the tooltips enabled flag in the interactive canvas preference.
   *          
   * <p>
   * When set to
   *	 <code>true</code> a tooltip window appears next to the mouse
   * pointer if it stays in one position for a certain time over 
   * some graph element in a canvas.
   * </p>
   * <p>
   * When set to
   * <code>false</code>, the interactive canvas does not show tooltips.
   * </p>
   */
  public void setTooltipsEnabled(boolean enabled) {
		getPreferenceData().setOption(null, SwingCanvasPreferenceKeys.tooltipsEnabledKey, enabled);
	}

  /**
   * Returns true if tooltips are set visible.
   */
  public boolean isTooltipsEnabled() {
    // This is read through the preference helper with the same key the setter writes, so the
    // getter returns what the setter stored.
    return getPreferenceHelper().getBooleanOption(getPreferenceData(), null, SwingCanvasPreferenceKeys.tooltipsEnabledKey);
  }
}
