package com.ralrotro.interactive.tool;

import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.ui.TSEConnectorUI;
import com.ralrotro.graphicaldrawing.ui.TSEEdgeUI;
import com.ralrotro.graphicaldrawing.ui.TSELabelUI;
import com.ralrotro.graphicaldrawing.ui.TSENodeUI;
import com.ralrotro.graphicaldrawing.ui.TSEOvalPNodeUI;
import com.ralrotro.graphicaldrawing.ui.TSEPNodeUI;
import com.ralrotro.graphicaldrawing.ui.TSEPolylineEdgeUI;
import com.ralrotro.graphicaldrawing.ui.TSEShapeConnectorUI;
import com.ralrotro.graphicaldrawing.ui.TSEShapeNodeUI;
import com.ralrotro.graphicaldrawing.ui.TSETextLabelUI;

import java.util.Hashtable;

/**
 * Manager that manages the interactive tools registered with the application.
 * The tool manager keeps track of all the tools, the current active tool
 * and the default tool. It also maintains the current on selection UIs.
 *
 * <p>
 * This class allows you to do the following:</p>
 * <ul>
 * <li>Map tool names to <code>TSTool</code> objects</li>
 * <li>Store the current active tool</li>
 * <li>Store the current default tool</li>
 * <li>Maintain the current on selection UIs</li>
 * <li>Maintain a listener to inform applications about tool changes</li>
 * </ul>
 *
 */
public class TSToolManager
{

  /**
   * The <code>TSEGraphManager</code> associated with this tool manager.
   */
  TSEGraphManager graphManager;
  /**
   * The table that maintains the mappings of the <code>TSTool</code>s by atomic names.
   */
  Hashtable tools = new Hashtable();
  /**
   * The active tool.
   */
  TSTool activeTool;
  /**
   * The default tool.
   */
  TSTool defaultTool;
  /**
   * Implementation of the <code>TSToolManagerListener</code> interface to
   * facilitate event-driven communication.
   */
  TSToolManagerListener toolManagerListener;
  /**
   * Node UI for the nodes that are displayed upon selection.
   */
  TSENodeUI currentNodeUI;
  /**
   * Node UI for the path nodes that are displayed upon selection.
   */
  TSEPNodeUI currentPathNodeUI;
  /**
   * Edge UI for the edges that are displayed upon selection.
   */
  TSEEdgeUI currentEdgeUI;
  /**
   * Label UI for the labels that are displayed during the creation of a label.
   */
  TSELabelUI currentLabelUI;
  /**
   * Connector UI for the connectors that are displayed upon selection.
   */
  TSEConnectorUI currentConnectorUI;

  /**
   * Constructs a tool manager with the default node, path node, edge, label
   * and connector UIs.
   */
  public TSToolManager ()
  {
    // The path node UI is assigned directly because this class has no setter for it; the others go
    // through their setters.
    setCurrentNodeUI(new TSEShapeNodeUI());
    currentPathNodeUI = new TSEOvalPNodeUI();
    setCurrentEdgeUI(new TSEPolylineEdgeUI());
    setCurrentLabelUI(new TSETextLabelUI());
    setCurrentConnectorUI(new TSEShapeConnectorUI());
  }

  //Mapping methods
  /**
   * Sets a mapping between a specific tool and a table within the tool manager.
   * Passing a <code>null</code> tool unregisters the name.
   * @param toolName Name of the tool.
   * @param tool An interactive tool that enables you to interactively edit the graphDraw representation of
   * the graph and its contents.
   */
  public void register (String toolName, TSTool tool)
  {
    if (tool != null)
    {
      // Hashtable rejects null keys, so a null toolName throws NullPointerException here.
      TSTool mapped = (TSTool) tools.get(toolName);
      if (mapped != null)
      {
        // The previous tool is detached before the new one is attached. When the same tool is
        // registered again under the same name, the next steps reattach it, so it stays linked to
        // this manager.
        mapped.setToolManager(null);
      }
      tools.put(toolName, tool);
      // A tool mapped under two names holds only one manager reference; unregistering either name
      // sets it to null while the other mapping remains.
      tool.setToolManager(this);
    }
    else
    {
      unregister(toolName);
    }
  }

  /**
   * Disassociates a tool associated by its name from the tool manager.
   * @param toolName Name of the tool.
   */
  public void unregister (String toolName)
  {
    // An unmapped name returns null and nothing changes. The active and default tools are not
    // cleared, so they may still refer to the removed tool.
    TSTool tool = (TSTool) tools.remove(toolName);
    if (tool != null)
    {
      tool.setToolManager(null);
    }
  }

  /**
   * Checks whether a tool is registered with the tool manager.
   * @param tool An interactive tool that enables you to interactively edit the graphDraw representation of
   * the graph and its contents.
   * @return <code>true</code> if the tool is registered with the tool manager,
   * <code>false</code> otherwise.
   */
  public boolean isRegistered (TSTool tool)
  {
    // Uses a linear scan comparing with equals; Hashtable throws NullPointerException for a null
    // tool.
    return tools.containsValue(tool);
  }

  /**
   * Checks whether the tool atomic name is registered with the tool manager.
   * @param toolName Name of the tool.
   * @return <code>true</code> if the tool atomic name is registered with the tool manager,
   * <code>false</code> otherwise.
   */
  public boolean isRegistered (String toolName)
  {
    return tools.containsKey(toolName);
  }

  /**
   * Returns the tool previously registered under the given name using
   * <code>register</code>.
   * @param toolName Name of the tool.
   * @return An instance of TSTool, or <code>null</code> if none is registered.
   * @see TSToolManager#register
   */
  public TSTool getTool (String toolName)
  {
    return (TSTool) tools.get(toolName);
  }

  // Active tool methods
  /**
   * Returns the active tool currently being executed by the event manager.
   * @return The active tool.
   */
  public TSTool getActiveTool ()
  {
    return activeTool;
  }

  /**
   * Sets the active tool. The previously active tool, if any, has its
   * action cancelled and is finalized first.
   * @param tool An interactive tool that enables you to interactively edit the graphDraw representation of
   * the graph and its contents.
   * @see #switchTool
   */
  public void setActiveTool (TSTool tool)
  {
    // A null tool is ignored and the current active tool stays in place.
    if (tool != null)
    {
      TSTool oldTool = activeTool;
      if (oldTool != null)
      {
        // Cancel runs before finalize so a pending action is dropped before the tool's state is
        // finalized. Both run even when the new tool is the same as the old one.
        oldTool.cancelAction();
        oldTool.finalizeTool();
      }
      // If the new tool is unregistered, setTool throws after the old tool was already cancelled
      // and finalized, and the old tool remains active.
      setTool(tool);
    }
  }

  /**
   * Changes the active tool being used. This method makes
   * sure that the current active tool finishes the action and calls the resetting of the tool.
   * @param tool An interactive tool that enables you to interactively edit the graphDraw representation of
   * the graph and its contents.
   */
  public void switchTool (TSTool tool)
  {
    setActiveTool(tool);
  }

  /**
   * Notifies the tool registry that a particular tool is now active.
   *
   * @param tool The active tool.
   *
   * @see TSTool#activate
   * @see #setActiveTool
   */
  public void setTool (TSTool tool)
  {
    // Calling this directly skips the cancel and finalize of the previous tool that setActiveTool
    // performs.
    if (tool != null)
    {
      if (!tools.containsValue(tool))
      {
        throw new IllegalArgumentException("Unregistered tool cannot be active.");
      }
      TSTool oldTool = activeTool;
      this.activeTool = tool;
      if (toolManagerListener != null)
      {
        // The field is updated first, so the listener sees the new tool through getActiveTool and
        // gets the previous one, possibly null, as its argument.
        toolManagerListener.activeToolChanged(oldTool);
      }
      // Activation and reset happen after the listener is told, each time the tool is set, even if
      // it was already active.
      tool.activate();
      tool.resetTool();
    }
  }

  /**
   * Returns the default tool being executed by the event manager
   * after the current active tool is cancelled.
   *
   * @return The default tool.
   *
   * @see #getActiveTool
   */
  public TSTool getDefaultTool ()
  {
    return defaultTool;
  }

  /**
   * Sets the default tool being executed by the event manager
   * after the current active tool is cancelled, and makes it the active tool.
   * @param tool An interactive tool that enables you to interactively edit the graphDraw representation of
   * the graph and its contents. This tool must have been previously registered.
   */
  public void setDefaultTool (TSTool tool)
  {
    // A null tool makes isRegistered throw NullPointerException rather than the
    // IllegalArgumentException below.
    if (!isRegistered(tool))
    {
      throw new IllegalArgumentException("Tool must be registered with the tool manager.");
    }

    TSTool oldTool = defaultTool;
    this.defaultTool = tool;
    if (toolManagerListener != null)
    {
      toolManagerListener.defaultToolChanged(oldTool);
    }
    // The default also becomes the active tool, so the listener receives defaultToolChanged and
    // then activeToolChanged.
    setActiveTool(tool);
  }

  // State maintenance methods.
  /**
   * Obtains the node UI for the selected nodes.
   * @return The UI object that is created and used to paint the select
   * nodes.
   */
  public TSENodeUI getCurrentNodeUI ()
  {
    return currentNodeUI;
  }

  /**
   * Sets the node UI for this tool.
   * @param nodeUI The UI object to be used for this tool.
   */
  public void setCurrentNodeUI (TSENodeUI nodeUI)
  {
    this.currentNodeUI = nodeUI;
  }

  /**
   * Obtains the edge UI for the selected edges.
   * @return The UI object that is created and used to paint the select
   * edges.
   */
  public TSEEdgeUI getCurrentEdgeUI ()
  {
    return currentEdgeUI;
  }

  /**
   * Sets the edge UI for this tool.
   * @param edgeUI The UI object to be used for this tool.
   */
  public void setCurrentEdgeUI (TSEEdgeUI edgeUI)
  {
    this.currentEdgeUI = edgeUI;
  }

  /**
   * Obtains the label UI for the selected labels.
   * @return The UI object that is created and used to paint the select
   * labels.
   */
  public TSELabelUI getCurrentLabelUI ()
  {
    return currentLabelUI;
  }

  /**
   * Obtains the connector UI for the selected connectors.
   * @return The UI object that is created and used to paint the select
   * connectors.
   */
  public TSEConnectorUI getCurrentConnectorUI ()
  {
    return currentConnectorUI;
  }

  /**
   * Sets the label UI for this tool.
   * @param newUI The UI object to be used for this tool.
   */
  public void setCurrentLabelUI (TSELabelUI newUI)
  {
    currentLabelUI = newUI;
  }

  /**
   * Sets the connector UI for this tool.
   * @param newUI The UI object to be used for this tool.
   */
  public void setCurrentConnectorUI (TSEConnectorUI newUI)
  {
    currentConnectorUI = newUI;
  }

  /**
   * Obtains the node UI for the selected path nodes.
   * @return The UI object that is created and used to paint the selected
   * path nodes.
   */
  public TSEPNodeUI getCurrentPathNodeUI ()
  {
    return currentPathNodeUI;
  }

  //Listener methods
  /**
   * Used to obtain the listener that listens to the active and default tool changes.
   * @return The tool manager listener.
   */
  public TSToolManagerListener getToolManagerListener ()
  {
    return toolManagerListener;
  }

  /**
   * Used to set the listener that listens to the active and default tool changes. Only
   * one listener can be set.
   * @param toolManagerListener The tool manager listener.
   */
  public void setToolManagerListener (TSToolManagerListener toolManagerListener)
  {
    // Replaces any earlier listener; null turns notifications off.
    this.toolManagerListener = toolManagerListener;
  }

  /**
   * Obtains the graph manager associated with this tool manager.
   * @return The graph manager.
   */
  public TSEGraphManager getGraphManager ()
  {
    return graphManager;
  }

  /**
   * Sets the graph manager for this tool manager.
   * @param manager The graph manager.
   */
  public void setGraphManager (TSEGraphManager manager)
  {
    this.graphManager = manager;
  }

}
