package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.interactive.swing.tool.TSToolPreferenceTailor;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 * Tailors preferences of the Viewing Tools in the Interactive Libraries.
 *
 */
public class TSViewingToolPreferenceTailor extends TSToolPreferenceTailor
{

  /**
   * Constructs a <code>TSViewingToolPreferenceTailor</code> with the
   * provided reference to a <code>TSPreferenceData</code> object.
   *
   * @param  preferenceData  the <code>TSPreferenceData</code> to tailor.
   */
  public TSViewingToolPreferenceTailor(
    TSPreferenceData preferenceData)
  {
    // The getters and setters below reach this data through getPreferenceData.
    super(preferenceData);
  }

  /**
   * Returns a <code>java.lang.String</code> representing the path to the XML descriptor
   * for the Viewing Tools.
   *
   * @return a <code>java.lang.String</code> representing the path to the
   *         XML descriptor for the Viewing Tools.
   */
  protected String getDescriptionFilePath()
  {
    // The absolute path mirrors this class's package directory, so it must change if the
    // descriptor or the package moves.
    return "/com/ralrotro/interactive/swing/viewing/tool/preferences.xml";
  }

  /**
   * Sets the ratio of scale per milliseconds for an interactive zoom to occur.
   * Values that are not positive are replaced by 200.
   *
   * @param interactiveZoomSensitivity  zoom ratio
   */
  public void setInteractiveZoomSensitivity(double interactiveZoomSensitivity)
  {
    // make sure this is a positive number
    if (interactiveZoomSensitivity <= 0)
    {
      // Zero and negative values, including -0.0, fall back to 200. NaN compares false with 0 and
      // is stored unchanged.
      interactiveZoomSensitivity = 200;
    }
    getPreferenceData().setOption(null, ViewingToolKeys.interactiveZoomSensitivity,
        interactiveZoomSensitivity);
  }

  /**
   * Returns the ratio of scale per milliseconds for an interactive zoom to occur.
   *
   * @return zoom ratio
   */
  public double getInteractiveZoomSensitivity()
  {
    return getPreferenceHelper().getDoubleValue(
        getPreferenceData(), null, ViewingToolKeys.interactiveZoomSensitivity);
  }

  /**
   * Sets the milliseconds for a full blink of a link to occur.
   *
   * @param linkNavigationBlinkDuration  number of milliseconds
   */
  public void setLinkNavigationBlinkDuration(int linkNavigationBlinkDuration)
  {
    // Stored as given with no range check; zero or negative durations are not rejected.
    getPreferenceData().setOption(null, ViewingToolKeys.linkNavigationBlinkDuration,
        linkNavigationBlinkDuration);
  }

  /**
   * Returns the milliseconds for a full blink of a link to occur.
   *
   * @return number of milliseconds
   */
  public int getLinkNavigationBlinkDuration()
  {
    return getPreferenceHelper().getIntValue(
        getPreferenceData(), null, ViewingToolKeys.linkNavigationBlinkDuration);
  }

  /**
   * Sets the milliseconds between the steps of a link trip. Values outside
   * the range 10 to 200 are replaced by 40.
   *
   * @param linkNavigationFrameInterval  number of milliseconds
   */
  public void setLinkNavigationFrameInterval(int linkNavigationFrameInterval)
  {
    // check to make sure within bounds
    if ((linkNavigationFrameInterval < 10) || (linkNavigationFrameInterval > 200))
    {
      // Both bounds are inclusive: 10 and 200 are kept, while 9 or 201 becomes 40.
      linkNavigationFrameInterval = 40;
    }
    getPreferenceData().setOption(null, ViewingToolKeys.linkNavigationFrameInterval,
        linkNavigationFrameInterval);
  }

  /**
   * Returns the milliseconds between the steps of a link trip.
   *
   * @return number of milliseconds
   */
  public int getLinkNavigationFrameInterval()
  {
    return getPreferenceHelper().getIntValue(
        getPreferenceData(), null, ViewingToolKeys.linkNavigationFrameInterval);
  }

  /**
   * The argument is discarded and no preference key is written; getLinkNavigationTripDuration
   * reports 0 whatever was passed.
   */
  public void setLinkNavigationTripDuration(int linkNavigationTripDuration)
  {
    // do nothing
  }

  public int getLinkNavigationTripDuration()
  {
    // not used; always 0
    return 0;
  }

  /**
   * Like the trip duration, the frame count is neither stored nor range-checked.
   */
  public void setLinkNavigationFrameCount(int linkNavigationFrameCount)
  {
    // do nothing
  }

  public int getLinkNavigationFrameCount()
  {
    // not used; always 0
    return 0;
  }

  /**
   * Sets the speed of a link trip specified in milliseconds. Values outside
   * the range 10 to 5000 are replaced by 1000.
   *
   * @param linkNavigationSpeed  number of milliseconds
   */
  public void setLinkNavigationSpeed(int linkNavigationSpeed)
  {
    //check to make sure within bounds
    if ((linkNavigationSpeed < 10) || (linkNavigationSpeed > 5000))
    {
      // Both bounds are inclusive: 10 and 5000 are kept, while 0 or 5001 becomes 1000.
      linkNavigationSpeed = 1000;
    }
    getPreferenceData().setOption(null, ViewingToolKeys.linkNavigationSpeed,
        linkNavigationSpeed);
  }

  /**
   * Returns the speed of a link trip specified in milliseconds.
   *
   * @return number of milliseconds
   */
  public int getLinkNavigationSpeed()
  {
    return getPreferenceHelper().getIntValue(
        getPreferenceData(), null, ViewingToolKeys.linkNavigationSpeed);
  }

  /**
   * Sets the number of blinks to occur at the end of a link trip.
   *
   * @param linkNavigationBlinkCount  number of blinks
   */
  public void setLinkNavigationBlinkCount(int linkNavigationBlinkCount)
  {
    // No range check is applied here, unlike the frame interval and speed setters.
    getPreferenceData().setOption(null, ViewingToolKeys.linkNavigationBlinkCount, linkNavigationBlinkCount);
  }

  /**
   * Returns the number of blinks to occur at the end of a link trip.
   *
   * @return number of blinks
   */
  public int getLinkNavigationBlinkCount()
  {
    return getPreferenceHelper().getIntValue(
        getPreferenceData(), null, ViewingToolKeys.linkNavigationBlinkCount);
  }

  /**
   * Sets the ratio used to determine the velocity of a panning of the screen.
   *
   * This value is the ratio of moving cursor distance/scroll bar movement distance.
   * @param panningSensitivity  ratio of scroll to cursor movement distance
   */
  public void setPanningSensitivity(double panningSensitivity)
  {
    // Stored as given; zero or negative ratios are not replaced, unlike the interactive zoom
    // sensitivity.
    getPreferenceData().setOption(null, ViewingToolKeys.panningSensitivity, panningSensitivity);
  }

  /**
   * Returns the ratio used to determine the velocity of a panning of the screen.
   *
   * This value is the ratio of moving cursor distance/scroll bar movement distance.
   * @return  ratio of scroll to cursor movement distance
   */
  public double getPanningSensitivity()
  {
    return getPreferenceHelper().getDoubleValue(getPreferenceData(), null, ViewingToolKeys.panningSensitivity);
  }

  /**
   * Sets whether objects only partially covered by the marquee are selected.
   *
   * @param partialSelection <code>true</code> if partial selection by marquee is enabled;
   * <code>false</code> otherwise.
   *
   * @see #isPartialSelection
   */
  public void setPartialSelection(boolean partialSelection)
  {
    getPreferenceData().setOption(null, ViewingToolKeys.partialSelection, partialSelection);
  }

  /**
   * Returns whether objects only partially covered by the marquee are selected.
   *
   * @return <code>true</code> if partial selection by marquee is enabled;
   * <code>false</code> otherwise.
   */
  public boolean isPartialSelection()
  {
    return getPreferenceHelper().getBooleanOption(getPreferenceData(), null, ViewingToolKeys.partialSelection);
  }

}
