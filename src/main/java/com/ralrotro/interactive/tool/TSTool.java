package com.ralrotro.interactive.tool;

import com.ralrotro.graphicaldrawing.TSEGraphManager;

/**
 * Abstract class representing a tool that can operate within the environment
 * of the interactive drawing libraries.
 * <p>
 * Each tool should have only one point of entry from where it is
 * activated. A point of entry will enable the tool to be activated and perform some
 * operation.<code>TSTool</code> is an abstract class that defines the basic methods
 * that all interactive tools must implement. Any interactive tool implemented outside of
 * the interactive drawing library must extend the <code>TSTool</code> class
 * and implement the abstract methods.
 *
 */
public abstract class TSTool
{

  /**
   * The tool manager
   */
  TSToolManager toolManager;

  /**
   * Method that is defined to allow each tool to define its
   * semantics of activation. This method enables a
   * tool to be interactively activated.
   */
  protected abstract void activate ();

  /**
   * This method allows you to cancel an action during the choice sequence if
   * the tool is set to multiple choices and the last choice has not been
   * executed. For example, during the  edge creation mode a sequential
   * tool might rubber band an edge and then let the user cancel the creation
   * of this edge.
   */
  public abstract void cancelAction ();

  /**
   * Method called to finalize any state before the tool moves away from being
   * the active tool.
   */
  public abstract void finalizeTool ();

  /**
   * Method that resets a tool back to its initial state. You can also use this
   * method to spawn some processing that should be executed whenever the user presses ESCAPE or
   * performs any operation that resets the tool.
   */
  public abstract void resetTool ();

  /**
   * Obtains the tool manager for this tool.
   * @return The tool manager.
   */
  public TSToolManager getToolManager ()
  {
    // Null until the tool is registered with a manager. register sets it, and unregistering or
    // replacing the tool under its name resets it to null.
    return toolManager;
  }

  /**
   * Sets the tool manager for this tool.
   * @param toolManager The tool manager.
   */
  public void setToolManager (TSToolManager toolManager)
  {
    // Kept in step by TSToolManager.register and unregister; setting it directly does not add the
    // tool to that manager's table.
    this.toolManager = toolManager;
  }

  /**
   * Obtains the graph manager for this tool.
   * @return The graph manager.
   */
  public TSEGraphManager getGraphManager ()
  {
    // Throws NullPointerException when the tool is not registered, because getToolManager then
    // returns null.
    return getToolManager().getGraphManager();
  }

}
