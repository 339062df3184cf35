package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.interactive.swing.tool.ToolHelperBase;
import com.ralrotro.interactive.tool.TSTool;
import com.ralrotro.interactive.tool.TSToolManager;
import com.ralrotro.licensing.LicenseChecker;
import com.ralrotro.util.LicensedFeatures;

/**
 * Helper class for simplifying common operations with the Interactive Viewing Tools.
 *
 */
public class TSViewingToolHelper extends ToolHelperBase
{

  /**
   * Registers all of the licensed viewing tools with the tool manager specified.
   *
   * @param toolManager the tool manager with which the viewing tools are to be registered.
   */
  public static void registerAll(TSToolManager toolManager)
  {
    // The select tool is constructed before any license check, but it reaches the manager only in
    // the SELECT_TOOL branch below.
    TSESelectTool selectTool = new TSESelectTool();
    // Each tool is registered only when its feature is licensed. An unlicensed tool leaves its
    // name unmapped, so the matching getter returns null rather than throwing.
    if (LicenseChecker.isLicensed(LicensedFeatures.INTERACTIVE_ZOOM_TOOL))
    {
      registerInteractiveZoomTool(toolManager, new TSEInteractiveZoomTool());
    }
    if (LicenseChecker.isLicensed(LicensedFeatures.LINK_NAVIGATION_TOOL))
    {
      registerLinkNavigationTool(toolManager, new TSELinkNavigationTool());
    }
    if (LicenseChecker.isLicensed(LicensedFeatures.PAN_TOOL))
    {
      registerPanTool(toolManager, new TSEPanTool());
    }
    if (LicenseChecker.isLicensed(LicensedFeatures.SELECT_TOOL))
    {
      // One license covers both selection tools, so SELECT_TOOL and SELECT_REGION_TOOL are always
      // registered or skipped together.
      registerSelectTool(toolManager, selectTool);
      registerSelectRegionTool(toolManager, new TSESelectRegionTool());
    }
    if (LicenseChecker.isLicensed(LicensedFeatures.ZOOM_TOOL))
    {
      registerZoomTool(toolManager, new TSEZoomTool());
    }
  }

  /**
   * Unregisters all of the viewing tools from the tool manager specified if they were
   * previously registered.
   *
   * @param toolManager the tool manager from which the viewing tools are to be unregistered.
   */
  public static void unregisterAll(TSToolManager toolManager)
  {
    // Names are removed whether or not they were licensed or registered, and an unmapped name has
    // no effect. Tools the caller registered under these names by hand are removed too, and each
    // removed tool has its tool manager reset to null.
    toolManager.unregister("INTERACTIVE_ZOOM_TOOL");
    toolManager.unregister("LINK_NAVIGATION_TOOL");
    toolManager.unregister("PAN_TOOL");
    toolManager.unregister("SELECT_TOOL");
    toolManager.unregister("SELECT_REGION_TOOL");
    toolManager.unregister("ZOOM_TOOL");
  }

  /**
   * Registers the interactive zoom tool with the tool manager specified.
   * <p>
   * This method is a convenience shortcut for
   * <code>toolManager.register("INTERACTIVE_ZOOM_TOOL", interactiveZoomTool)</code>.
   *
   * @param toolManager the tool manager with which the tool is to be registered.
   * @param interactiveZoomTool the interactive zoom tool to register
   */
  public static void registerInteractiveZoomTool(TSToolManager toolManager, TSEInteractiveZoomTool interactiveZoomTool)
  {
    // Any earlier tool under this name is replaced and detached from the manager. Because the
    // manager treats a null tool as unregister, passing null clears the name.
    toolManager.register("INTERACTIVE_ZOOM_TOOL", interactiveZoomTool);
  }

  /**
   * Retrieves the interactive zoom tool that is registered with the tool manager specified.
   * <p>
   * This method is a convenience shortcut for
   * <code>(TSEInteractiveZoomTool) toolManager.getTool("INTERACTIVE_ZOOM_TOOL")</code>.
   *
   * @param toolManager the tool manager for which the tool is to be retrieved.
   * @return the registered interactive zoom tool, or null if no tool is registered.
   *
   * @throws IllegalStateException if a tool is registered, but is not an
   * instance of TSEInteractiveZoomTool.
   */
  public static TSEInteractiveZoomTool getInteractiveZoomTool(TSToolManager toolManager)
  {
    TSTool tool = toolManager.getTool("INTERACTIVE_ZOOM_TOOL");
    // A null result passes this check, so an unmapped name returns null. Any other type is
    // rejected here, so the cast below cannot throw ClassCastException.
    if ((tool != null) && (!(tool instanceof TSEInteractiveZoomTool)))
    {
      throw new IllegalStateException("Tool registered as INTERACTIVE_ZOOM_TOOL is not the expected type.");
    }
    return (TSEInteractiveZoomTool) tool;
  }

  /**
   * Registers the link navigation tool with the tool manager specified.
   * <p>
   * This method is a convenience shortcut for
   * <code>toolManager.register("LINK_NAVIGATION_TOOL", linkNavigationTool)</code>.
   *
   * @param toolManager the tool manager with which the tool is to be registered.
   * @param linkNavigationTool the link navigation tool to register
   */
  public static void registerLinkNavigationTool(TSToolManager toolManager, TSELinkNavigationTool linkNavigationTool)
  {
    toolManager.register("LINK_NAVIGATION_TOOL", linkNavigationTool);
  }

  /**
   * Retrieves the link navigation tool that is registered with the tool manager specified.
   * <p>
   * This method is a convenience shortcut for
   * <code>(TSELinkNavigationTool) toolManager.getTool("LINK_NAVIGATION_TOOL")</code>.
   *
   * @param toolManager the tool manager for which the tool is to be retrieved.
   * @return the registered link navigation tool, or null if no tool is registered.
   *
   * @throws IllegalStateException if a tool is registered, but is not an
   * instance of TSELinkNavigationTool.
   */
  public static TSELinkNavigationTool getLinkNavigationTool(TSToolManager toolManager)
  {
    // The name must match the key used by registerLinkNavigationTool and unregisterAll, or this
    // would always return null.
    TSTool tool = toolManager.getTool("LINK_NAVIGATION_TOOL");
    if ((tool != null) && (!(tool instanceof TSELinkNavigationTool)))
    {
      throw new IllegalStateException("Tool registered as LINK_NAVIGATION_TOOL is not the expected type.");
    }
    return (TSELinkNavigationTool) tool;
  }

  /**
   * Registers the pan tool with the tool manager specified.
   * <p>
   * This method is a convenience shortcut for
   * <code>toolManager.register("PAN_TOOL", panTool)</code>.
   *
   * @param toolManager the tool manager with which the tool is to be registered.
   * @param panTool the pan tool to register
   */
  public static void registerPanTool(TSToolManager toolManager, TSEPanTool panTool)
  {
    toolManager.register("PAN_TOOL", panTool);
  }

  /**
   * Retrieves the pan tool that is registered with the tool manager specified.
   * <p>
   * This method is a convenience shortcut for
   * <code>(TSEPanTool) toolManager.getTool("PAN_TOOL")</code>.
   *
   * @param toolManager the tool manager for which the tool is to be retrieved.
   * @return the registered pan tool, or null if no tool is registered.
   *
   * @throws IllegalStateException if a tool is registered, but is not an
   * instance of TSEPanTool.
   */
  public static TSEPanTool getPanTool(TSToolManager toolManager)
  {
    // Lookup is by name only; a TSEPanTool registered under another name is not found here.
    TSTool tool = toolManager.getTool("PAN_TOOL");
    if ((tool != null) && (!(tool instanceof TSEPanTool)))
    {
      throw new IllegalStateException("Tool registered as PAN_TOOL is not the expected type.");
    }
    return (TSEPanTool) tool;
  }

  /**
   * Registers the select region tool with the tool manager specified.
   * <p>
   * This method is a convenience shortcut for
   * <code>toolManager.register("SELECT_REGION_TOOL", selectRegionTool)</code>.
   *
   * @param toolManager the tool manager with which the tool is to be registered.
   * @param selectRegionTool the select region tool to register
   */
  public static void registerSelectRegionTool(TSToolManager toolManager, TSESelectRegionTool selectRegionTool)
  {
    toolManager.register("SELECT_REGION_TOOL", selectRegionTool);
  }

  /**
   * Retrieves the select region tool that is registered with the tool manager specified.
   * <p>
   * This method is a convenience shortcut for
   * <code>(TSESelectRegionTool) toolManager.getTool("SELECT_REGION_TOOL")</code>.
   *
   * @param toolManager the tool manager for which the tool is to be retrieved.
   * @return the registered select region tool, or null if no tool is registered.
   *
   * @throws IllegalStateException if a tool is registered, but is not an
   * instance of TSESelectRegionTool.
   */
  public static TSESelectRegionTool getSelectRegionTool(TSToolManager toolManager)
  {
    // SELECT_REGION_TOOL is a separate key from SELECT_TOOL, so the two selection tools can be
    // replaced or removed independently.
    TSTool tool = toolManager.getTool("SELECT_REGION_TOOL");
    if ((tool != null) && (!(tool instanceof TSESelectRegionTool)))
    {
      throw new IllegalStateException("Tool registered as SELECT_REGION_TOOL is not the expected type.");
    }
    return (TSESelectRegionTool) tool;
  }

  /**
   * Registers the select tool with the tool manager specified.
   * <p>
   * This method is a convenience shortcut for
   * <code>toolManager.register("SELECT_TOOL", selectTool)</code>.
   *
   * @param toolManager the tool manager with which the tool is to be registered.
   * @param selectTool the select tool to register
   */
  public static void registerSelectTool(TSToolManager toolManager, TSESelectTool selectTool)
  {
    toolManager.register("SELECT_TOOL", selectTool);
  }

  /**
   * Retrieves the select tool that is registered with the tool manager specified.
   * <p>
   * This method is a convenience shortcut for
   * <code>(TSESelectTool) toolManager.getTool("SELECT_TOOL")</code>.
   *
   * @param toolManager the tool manager for which the tool is to be retrieved.
   * @return the registered select tool, or null if no tool is registered.
   *
   * @throws IllegalStateException if a tool is registered, but is not an
   * instance of TSESelectTool.
   */
  public static TSESelectTool getSelectTool(TSToolManager toolManager)
  {
    // A subclass of TSESelectTool registered under this name passes the instanceof check and is
    // returned.
    TSTool tool = toolManager.getTool("SELECT_TOOL");
    if ((tool != null) && (!(tool instanceof TSESelectTool)))
    {
      throw new IllegalStateException("Tool registered as SELECT_TOOL is not the expected type.");
    }
    return (TSESelectTool) tool;
  }

  /**
   * Registers the zoom tool with the tool manager specified.
   * <p>
   * This method is a convenience shortcut for
   * <code>toolManager.register("ZOOM_TOOL", zoomTool)</code>.
   *
   * @param toolManager the tool manager with which the tool is to be registered.
   * @param zoomTool the zoom tool to register
   */
  public static void registerZoomTool(TSToolManager toolManager, TSEZoomTool zoomTool)
  {
    toolManager.register("ZOOM_TOOL", zoomTool);
  }

  /**
   * Retrieves the zoom tool that is registered with the tool manager specified.
   * <p>
   * This method is a convenience shortcut for
   * <code>(TSEZoomTool) toolManager.getTool("ZOOM_TOOL")</code>.
   *
   * @param toolManager the tool manager for which the tool is to be retrieved.
   * @return the registered zoom tool, or null if no tool is registered.
   *
   * @throws IllegalStateException if a tool is registered, but is not an
   * instance of TSEZoomTool.
   */
  public static TSEZoomTool getZoomTool(TSToolManager toolManager)
  {
    // ZOOM_TOOL and INTERACTIVE_ZOOM_TOOL are distinct keys; each getter checks only its own type.
    TSTool tool = toolManager.getTool("ZOOM_TOOL");
    if ((tool != null) && (!(tool instanceof TSEZoomTool)))
    {
      throw new IllegalStateException("Tool registered as ZOOM_TOOL is not the expected type.");
    }
    return (TSEZoomTool) tool;
  }
}
