package com.ralrotro.interactive.swing.viewing.tool;

/**
 * The keys used to help tailor the Viewing Tools in the Interactive Libraries.
 *
 */
public class ViewingToolKeys
{

  /**
   * The number of milliseconds for a full blink of a link to occur.
   */
  public static String linkNavigationBlinkDuration =
      "viewingTool:linkNavigationBlinkDuration";

  /**
   * The milliseconds between the steps of a link trip.
   */
  public static String linkNavigationFrameInterval =
      "viewingTool:linkNavigationFrameInterval";

  /**
   * The speed of the link trip, specified in milliseconds.
   */
  public static String linkNavigationSpeed =
      "viewingTool:linkNavigationSpeed";

  /**
   * The number of blinks executed at the end of a link trip.
   */
  public static String linkNavigationBlinkCount =
      "viewingTool:linkNavigationBlinkCount";

  /**
   * The ratio of scale per milliseconds for an interactive zoom to occur.
   */
  public static String interactiveZoomSensitivity =
      "viewingTool:interactiveZoomSensitivity";

  /**
   * The ratio used to determine the velocity of a panning of the screen.
   *
   * This value is the ratio of moving cursor distance / scroll bar movement distance.
   */
  public static String panningSensitivity =
      "viewingTool:panningSensitivity";

  /**
   * Whether objects only partially covered by the marquee are selected.
   */
  public static String partialSelection =
      "viewingTool:partialSelection";
}
