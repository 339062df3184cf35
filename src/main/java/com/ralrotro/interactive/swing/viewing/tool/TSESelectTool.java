/*
 * Turns primary-button mouse input on a graph canvas into selection changes, and hands drags,
 * resizes, edge reconnection and text editing to child tools that it looks up by name in the tool
 * manager. A press hit-tests the press point for a grapple, an object or empty space, records
 * startPoint and selectedGraph, and picks a mode. The first drag runs that mode by activating a
 * child tool. A release without a drag applies the pending selection change. Both press and
 * release reset the mode to idle. Mouse moves only update the cursor, except that hovering close
 * to an edge end activates the reconnect tool. The press and release handlers install this tool's
 * event context on the event manager and put the previous one back afterwards.
 */
package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSEPNode;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.complexity.TSEHidingManager;
import com.ralrotro.graphicaldrawing.ui.TSEAnnotatedUI;
import com.ralrotro.graphicaldrawing.ui.TSENodeUI;
import com.ralrotro.graphicaldrawing.ui.TSERectangularUI;
import com.ralrotro.interactive.TSHitTesting;
import com.ralrotro.interactive.command.editing.TSECollapseCommand;
import com.ralrotro.interactive.command.editing.TSEExpandCommand;
import com.ralrotro.interactive.command.editing.TSEUnhideCommand;
import com.ralrotro.interactive.command.editing.TSEViewChildGraphCommand;
import com.ralrotro.interactive.command.editing.TSEViewParentGraphCommand;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.editing.tool.TSECreatePNodeTool;
import com.ralrotro.interactive.swing.editing.tool.TSEEditTextTool;
import com.ralrotro.interactive.swing.editing.tool.TSEMoveSelectedTool;
import com.ralrotro.interactive.swing.editing.tool.TSEReconnectEdgeTool;
import com.ralrotro.interactive.swing.editing.tool.TSEResizeGraphObjectTool;
import com.ralrotro.interactive.swing.editing.tool.TSETransferSelectedTool;
import com.ralrotro.interactive.swing.editing.tool.TSEditingToolPreferenceTailor;
import com.ralrotro.interactive.swing.tool.TSChildTool;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.licensing.TSLicenseRuntimeException;
import com.ralrotro.licensing.LicenseCheck;
import com.ralrotro.util.FeatureCodes;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

public class TSESelectTool extends TSEWindowInputTool
{
   // interaction modes decided on mouse press and acted upon on drag / release
   private static final int resizeMode = 1;
   private static final int moveMode = 2;
   private static final int editTextMode = 3;
   private static final int createPNodeMode = 4;
   /**
    * Set when a press lands on empty space. A drag turns it into region selection; a release with
    * neither Shift nor Ctrl held clears the whole selection.
    */
   private static final int clickDeselectMode = 5;
   private static final int idleMode = 6;
   private static final int regionSelectMode = 7;
   /**
    * Set when Ctrl is held and the press lands on an already selected object that is neither an
    * edge nor a connector. The deselection waits for the release, so a drag can still move the
    * selection.
    */
   private static final int ctrlDeselectMode = 8;
   /**
    * The edge form of ctrlDeselectMode: a drag starts bend creation, while a release deselects the
    * edge.
    */
   private static final int ctrlEdgeDeselectMode = 9;

   /**
    * Updated only on presses that hit no grapple. It holds the graph under the point when nested
    * graph interaction is enabled, and the tool's own graph otherwise. It is handed to the region
    * tool and cleared by finalizeTool.
    */
   protected TSEGraph selectedGraph;
   /**
    * World point of the last primary press, taken before grid alignment. Release hit-tests this
    * point rather than the release point, so the object acted on is the one that was pressed.
    */
   protected TSConstPoint startPoint;

   /**
    * Set by onMousePressed, read by the first drag or the release, and then put back to idleMode.
    */
   private int mode;

   /**
    * Computed on each press as "canvas has a grid and alignment is enabled for this event". Passed
    * to the move and transfer tools, and through isGridOn to the resize tool.
    */
   boolean adjustToGrid;
   /**
    * Changed only through the setter. It is forwarded to the move tool but not to the transfer
    * tool.
    */
   boolean disableMoveConnectors;

   public TSESelectTool()
   {
      // The license feature check runs before any cursor or mode state is set up.
      LicenseCheck.checkFeature(
         FeatureCodes.SELECT_TOOL_FEATURE
      );

      // Each cursor is requested by image name together with a standard AWT cursor type.
      setDefaultCursor(
         TSECursorManager.getCursor(
            "SelectDefault.32x32",
            Cursor.DEFAULT_CURSOR
         )
      );

      setActionCursor(
         TSECursorManager.getCursor(
            "SelectAction.32x32",
            Cursor.MOVE_CURSOR
         )
      );

      mode = idleMode;
   }

   public void onMousePressed(MouseEvent mouseEvent)
   {
      // The previous context is captured first so that it can be restored at the end, whichever
      // branch runs.
      int origEventContext = getEventManager().getContext();
      getEventManager().setContext(getEventContext());
      
      if (
         (mouseEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0
            && !mouseEvent.isPopupTrigger()
      )
      {
         // Grid snapping is not applied here. The grid decision travels separately in adjustToGrid
         // to the child tools that apply it.
         TSConstPoint point = getNonalignedWorldPoint(mouseEvent);

         adjustToGrid =
            getSwingCanvas().hasGrid() && isAlignmentEnabled(mouseEvent);

         startPoint = point;

         boolean nestedGraphExpansion =
            new TSViewingToolPreferenceTailor(
               getSwingCanvas().getPreferenceData()
            ).isNestedGraphInteractionEnabled();

         TSHitTesting hitTesting = getHitTesting();
         TSEObject object = null;

         // A nonzero result means the point lies on a grapple. The grapple's owner is looked up
         // only in that case.
         int sides = hitTesting.getGrappleAt(point, getGraph(), nestedGraphExpansion);

         TSEObject grappleTarget = null;
         if (sides != 0)
         {
            grappleTarget =
               hitTesting.getOwnerOfGrappleAt(
                  point, 
                  getGraph(), 
                  nestedGraphExpansion
               );

            // ignore grapples that the UI has disabled
            if (grappleTarget.getUI() instanceof TSERectangularUI)
            {
               if (
                  !((TSERectangularUI) grappleTarget.getUI()).isGrappleEnabled(
                     sides
                  )
               )
               {
                  // Clearing sides makes a disabled grapple behave like a press on the object or
                  // the background.
                  sides = 0;
               }
            }
         }
         
         // grapple value 16 covers the whole object, so treat it as a hit on the object
         if (sides == 16)
         {
            // This path skips the graph-selection step below, so selectedGraph keeps its value
            // from an earlier press.
            object = grappleTarget;
         }
         else if (sides != 0)
         {
            // object stays null, so the object branch below is skipped and the first drag starts
            // the resize tool.
            mode = resizeMode;
         }
         else
         {
            selectedGraph = getGraph();
            if (nestedGraphExpansion)
            {
               selectedGraph = hitTesting.getGraphAt(
                  point,
                  getGraph()
               );
            }

            // The graph under the point is marked selected before objects are hit-tested. Region
            // selection uses it later.
            selectedGraph.setSelected(true);

            object = hitTesting.getGraphObjectAt(point, getGraph(), nestedGraphExpansion);
            if (object == null)
            {
               // A double click on empty space with nested interaction enabled navigates instead:
               // into the child graph of an expanded node under the point, or else up to the
               // parent graph. mode is not assigned on this path.
               if (mouseEvent.getClickCount() == 2 && nestedGraphExpansion)
               {
                  TSENode expandedNode = hitTesting.getExpandedNodeAt(point, getGraph(), true);

                  if (expandedNode != null)
                  {
                     goToChildGraph(expandedNode);
                  }
                  else
                  {
                     goToParentGraph();
                  }
               }
               else
               {
                  // A single click, or any click with nested interaction off, defers the decision
                  // to drag (region select) or release (deselect all).
                  mode = clickDeselectMode;
               }
            }
         }

         if (object != null)
         {
            if (
               object instanceof TSEEdge &&
                  ((TSEEdge)object).getChildGraph() != null &&
                     mouseEvent.getClickCount() == 2
            )
            {
               // Only a double click on an edge that owns a child graph enters it. mode is left
               // unchanged.
               goToChildGraph((TSEEdge)object);
            }
            else if (
               object instanceof TSENode &&
                  object.getUI() != null &&
                     ((TSENodeUI)object.getUI()).hasChildGraphMark() &&
                        ((TSENodeUI)object.getUI()).getChildGraphMarkBounds().contains(startPoint) &&
                           mouseEvent.getClickCount() == 2
            )
            {
               // A double click inside a node's child-graph mark toggles that node between
               // expanded and collapsed. The license exception is caught only so that the event
               // context is restored before it propagates.
               try
               {
                  if(((TSENode)object).isExpanded() == true)
                  {
                     collapseNode((TSENode)object);
                  }
                  else
                  {
                     expandNode((TSENode)object);
                  }
               }
               catch (TSLicenseRuntimeException licenseException)
               {
                  // restore the event context before propagating
                  getEventManager().setContext(origEventContext);
                  
                  throw licenseException;
               }
            }
            else if (
               object instanceof TSENode &&
                  object.getUI() != null &&
                     ((TSENodeUI)object.getUI()).hasHideMark() &&
                        ((TSENodeUI)object.getUI()).getHideMarkBounds().contains(startPoint) &&
                           mouseEvent.getClickCount() == 2
            )
            {
               // A double click inside the hide mark brings back the node's hidden neighbours and
               // edges.
               unhideNeighborsAndIncidentEdges((TSENode)object);
            }
            else if (!object.isSelected())
            {
               // The pressed object is selected at once. Other objects stay selected only when
               // Shift or Ctrl is held, so a following drag moves exactly what this leaves
               // selected.
               deselectAllExcept(object, mouseEvent);

               if (!(object instanceof TSEEdge))
               {
                  mode = moveMode;
               }
               else if (object instanceof TSEEdge)
               {
                  // Pressing an unselected edge prepares for bend creation on drag. Otherwise the
                  // release makes the edge the sole selection.
                  mode = createPNodeMode;
               }
            }
            else
            {
               // Ctrl on an already selected object means toggle it off. Edges and other objects
               // wait for the release so that a drag can take priority, while connectors are
               // deselected immediately and mode is left unchanged.
               if (mouseEvent.isControlDown())
               {
                  if (object instanceof TSEEdge)
                  {
                     mode = ctrlEdgeDeselectMode;
                  }
                  else if (!(object instanceof TSEConnector))
                  {
                     mode = ctrlDeselectMode;
                  }
                  else
                  {
                     getSwingCanvas().deselectObject(object, true);
                  }
               }
               else
               {
                  // Without Ctrl, already selected edges prepare for bends, and bends and
                  // connectors prepare for a move. Every other object type becomes a text-edit
                  // candidate on a double click.
                  if (object instanceof TSEEdge)
                  {
                     mode = createPNodeMode;
                  }
                  else if (object instanceof TSEPNode)
                  {
                     mode = moveMode;
                  }
                  else if (object instanceof TSEConnector)
                  {
                     mode = moveMode;
                  }
                  else
                  {
                     if (mouseEvent.getClickCount() == 2)
                     {
                        mode = editTextMode;
                     }
                     else
                     {
                        mode = moveMode;
                     }

                     // objects whose annotation cannot be edited are only moved
                     if ((object instanceof TSENode ||
                          object instanceof TSENodeLabel ||
                          object instanceof TSEConnectorLabel ||
                          object instanceof TSEEdgeLabel)
                          && object.getUI() != null)
                     {
                        // All four checked types are expected to carry a TSEAnnotatedUI. A
                        // non-editable annotation downgrades a double click to a plain move.
                        TSEAnnotatedUI ui = (TSEAnnotatedUI) object.getUI();

                        if (!ui.isAnnotationEditable())
                        {
                           mode = moveMode;
                        }
                     }
                  }
               }
            }
         }
      }
      else
      {
         // Other buttons and popup triggers keep the superclass behaviour.
         super.onMousePressed(mouseEvent);
      }
      // Restored on every path except the rethrown license exception, which restores it itself.
      getEventManager().setContext(origEventContext);
   }

   public void onMouseDragged(MouseEvent mouseEvent)
   {
      // Drags are ignored while a child tool is active. The child tool receives them through the
      // tool manager.
      if (this == getToolManager().getActiveTool())
      {
         switch (mode)
         {
            case resizeMode:
               // The resize tool starts from the press point, not from the current drag point.
               resizeGraphObject(startPoint);
               break;
            case editTextMode:
               mode = moveMode;
               // dragging cancels text editing and moves instead
            case moveMode:
            case ctrlDeselectMode:
               // Without any selection a drag in move mode does nothing, although mode is still
               // reset below.
               if (getGraphManager().hasSelected(true, true))
               {
                  // the transfer modifier is Shift on Mac and Ctrl elsewhere
                  boolean isOSX = System.getProperty("os.name").startsWith("Mac");

                  if ((isOSX && mouseEvent.isShiftDown()) || (!isOSX && mouseEvent.isControlDown()))
                  {
                     transferSelected(startPoint);
                  }
                  else
                  {
                     moveSelected(startPoint);
                  }
               }
               break;
            case regionSelectMode:
               selectRegion(startPoint);
               break;
            case createPNodeMode:
            case ctrlEdgeDeselectMode:

               // Both edge modes start bend creation. A Ctrl press on a selected edge followed by
               // a drag therefore bends the edge instead of deselecting it.
               createPNode (startPoint);

               // forward the drag to the child tool that was just activated
               TSEWindowInputTool activeTool =
                  (TSEWindowInputTool) getToolManager().getActiveTool();
               if (activeTool != this)
               {
                  // Without this forward, the first drag movement would be lost, because the new
                  // tool only receives events after this one.
                  activeTool.onMouseDragged(mouseEvent);
               }

               break;
            case clickDeselectMode:
               // Dragging from empty space becomes region selection instead of the deselect-all
               // that a plain click would do.
               selectRegion(startPoint);
               break;
            default:
               break;
         }
      }

      // Runs after every drag, even when this tool is not active. Each press therefore starts at
      // most one child tool, and a release after a drag finds idleMode.
      mode = idleMode;
   }

   /**
    * Applies the selection change for a press that was not followed by a drag. After a drag, mode
    * is already idle and only the connector rule at the end can apply.
    */
   public void onMouseReleased(MouseEvent mouseEvent)
   {
      int origEventContext = getEventManager().getContext();
      getEventManager().setContext(getEventContext());

      if (
         (mouseEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0
            && !mouseEvent.isPopupTrigger()
      )
      {
         TSHitTesting hitTesting = getHitTesting();

         TSEObject object;
         
         boolean nestedGraphExpansion =
            new TSViewingToolPreferenceTailor(
               getSwingCanvas().getPreferenceData()
            ).isNestedGraphInteractionEnabled();

         // Shift or Ctrl on an empty-space click keeps the current selection.
         if (mode == clickDeselectMode && !mouseEvent.isShiftDown() &&
             !mouseEvent.isControlDown())
         {
            getSwingCanvas().deselectAll(true);
         }
         else if (mode == createPNodeMode || mode == ctrlEdgeDeselectMode)
         {
            // The edge is found again at the press point, because the mode records only the intent
            // and not the object.
            object = hitTesting.getGraphObjectAt(
               startPoint,
               getGraph(),
               nestedGraphExpansion
            );

            if (mode == ctrlEdgeDeselectMode)
            {
               getSwingCanvas().deselectObject(object, true);
            }
            else
            {
               deselectAllExcept(object, mouseEvent);
            }
         }
         else if (mode == editTextMode)
         {
            // editTextMode is set only for objects that are not edges, bends or connectors, and
            // this cast relies on that.
            TSESolidObject solidSelected = (TSESolidObject)
               hitTesting.getGraphObjectAt(
                  startPoint,
                  getGraph(),
                  nestedGraphExpansion
               );

            if (solidSelected == null)
            {
               // fall back to the selected owner of a grapple under the point
               solidSelected =
                  hitTesting.getOwnerOfGrappleAt(
                     startPoint,
                     getGraph(),
                     nestedGraphExpansion
                  );

               if (solidSelected == null || !solidSelected.isSelected())
               {
                  // A grapple owner that is not selected is not edited, so nothing happens on
                  // release.
                  solidSelected = null;
               }
            }

            if (solidSelected != null)
            {
               // When several objects are selected, the double click only narrows the selection to
               // this object. For example, with three objects selected, the first double click
               // leaves one selected, and a second double click finds it selected alone and edits
               // its text.
               if (getSwingCanvas().getGraph().numberOfSelectedObjects()  > 1)
               {
                  deselectAllExcept(solidSelected, mouseEvent);
               }
               else
               {
                  TSEditingToolPreferenceTailor prefs =
                     new TSEditingToolPreferenceTailor(
                        getSwingCanvas().getPreferenceData()
                     );

                  // In-place editing can be turned off in the preferences. In that case the double
                  // click does nothing further.
                  if (prefs.isInPlaceTextEditingEnabled())
                  {
                     editText(solidSelected);
                  }
               }
            }
         }
         else
         {
            if (
               mode == moveMode ||
                  mode == ctrlDeselectMode
            )
            {
               // Reached by a click without a drag. Example: with three objects selected, a plain
               // click on one of them leaves only that one selected after release. Pressing and
               // dragging instead moves all three, because the drag resets mode to idle before the
               // release.
               object = hitTesting.getGraphObjectAt(
                  startPoint,
                  getGraph(),
                  nestedGraphExpansion
               );

               if (mode == ctrlDeselectMode)
               {
                  // Completes the deferred Ctrl toggle, now that no drag has happened.
                  getSwingCanvas().deselectObject(object, true);
               }
               else
               {
                  deselectAllExcept(object, mouseEvent);
               }
            }
            else
            {
               if (
                  !mouseEvent.isShiftDown() && !mouseEvent.isControlDown() &&
                     startPoint != null
               )
               {
                  // startPoint is null before the first press and after finalizeTool, and the hit
                  // test is skipped then. Only a connector under the press point is acted on; it
                  // becomes the sole selection.
                  object =
                     hitTesting.getGraphObjectAt(
                        startPoint,
                        getGraph(),
                        nestedGraphExpansion
                     );

                  if (object instanceof TSEConnector)
                  {
                     deselectAllExcept(object, mouseEvent);
                  }
               }
            }
         }

         // Reset only for primary-button releases. Other buttons leave a pending mode in place.
         mode = idleMode;
      }
      else
      {
         super.onMouseReleased(mouseEvent);
      }
      getEventManager().setContext(origEventContext);
   }

   public void onMouseMoved(MouseEvent mouseEvent)
   {
      // react when this tool or one of its child tools is active
      if (
         this == getToolManager().getActiveTool() ||
         (getToolManager().getActiveTool() instanceof TSChildTool &&
          this == ((TSChildTool)getToolManager().getActiveTool()).getParentTool())
      )
      {
         // Uses the same hit testing and grapple filtering as onMousePressed, so the cursor
         // predicts what a press at this point would do.
         boolean nestedGraphExpansion =
            new TSViewingToolPreferenceTailor(
               getSwingCanvas().getPreferenceData()
            ).isNestedGraphInteractionEnabled();

         TSHitTesting hitTesting = getHitTesting();

         TSConstPoint point = getNonalignedWorldPoint(mouseEvent);

         int sides = hitTesting.getGrappleAt(point, getGraph(), nestedGraphExpansion);

         TSEObject grappleTarget = null;
         if (sides != 0)
         {
            grappleTarget =
               hitTesting.getOwnerOfGrappleAt(
                  point, 
                  getGraph(), 
                  nestedGraphExpansion
               );

            if (grappleTarget.getUI() instanceof TSERectangularUI)
            {
               if (
                  !((TSERectangularUI) grappleTarget.getUI()).isGrappleEnabled(
                     sides
                  )
               )
               {
                  sides = 0;
               }
            }
         }
         
         if (sides == 0)
         {
            TSEObject object =
               hitTesting.getGraphObjectAt(point, getGraph(), nestedGraphExpansion);

            // The object is checked against connector, node, label and bend in that order, and
            // only the first match sets the cursor.
            if (object instanceof TSESolidObject)
            {
               if (object instanceof TSEConnector)
               {
                  onChangeCursorOverConnector(
                     point, (TSEConnector)object);
               }
               else if (object instanceof TSENode)
               {
                  onChangeCursorOverNode(
                     point, (TSENode)object);
               }
               else if (object instanceof TSLabel)
               {
                  onChangeCursorOverLabel(
                     point, (TSLabel)object);
               }
               else if (object instanceof TSEPNode)
               {
                  onChangeCursorOverBend(
                     point, (TSEPNode)object);
               }
            }
            else if (object instanceof TSEEdge &&
                        this == getToolManager().getActiveTool())
            {
               // Edge cursors and automatic reconnection apply only while this tool itself is
               // active, not while one of its child tools is.
               onChangeCursorOverEdge(point, (TSEEdge)object);

               if (getReconnectEdgeTool() != null)
               {
                  // near an end point of a non-meta edge, switch to reconnecting
                  double distance =
                     ((TSEEdge)object).distanceFromEndPoint(point);
                  // The reconnect sensitivity preference is used both as a world distance and,
                  // after conversion, as a device width.
                  double sensitivity =
                     new TSEditingToolPreferenceTailor(
                        getSwingCanvas().getPreferenceData()
                     ).getReconnectEdgeSensitivity();
                  // The sensitivity is truncated to an int before conversion, so a value of 5.7 is
                  // converted as 5.
                  double deviceSensitivity =
                     getSwingCanvas().getTransform().widthToWorld(
                        (int) sensitivity
                     );

                  // The larger value wins. A preference of 5 that converts to 2.5 gives a
                  // tolerance of 5, and one that converts to 10 gives 10, so the tolerance never
                  // falls below the raw preference.
                  double effectiveDist = Math.max(deviceSensitivity, sensitivity);

                  if ((distance <= effectiveDist) &&
                      !((TSEEdge)object).isMetaEdge() )
                  {
                     // Hovering near an end point is enough: the reconnect tool becomes the active
                     // child tool before any press.
                     reconnectEdge();
                  }
               }
            }
            else
            {
               // Covers empty space, objects that are not solid and are not handled above, and
               // edges while a child tool is active.
               setCursor(getDefaultCursor());
            }
         }
         else
         {
            onChangeCursorOverGrapple(point, sides);
         }
      }
   }

   /**
    * The action cursor is shown only if a move tool is registered. Otherwise the current cursor is
    * left as it is. The bend and label handlers below follow the same rule.
    */
   protected void onChangeCursorOverNode(TSConstPoint point, TSENode node)
   {
      if (
         getToolManager().getTool(
            "MOVE_SELECTED_TOOL"
         ) != null
      )
      {
         setCursor(getActionCursor());
      }
   }

   /**
    * The edge cursor depends on the bend-creation tool being registered, because that tool is what
    * a drag on an edge starts.
    */
   protected void onChangeCursorOverEdge(TSConstPoint point, TSEEdge edge)
   {
      if (
         getToolManager().getTool(
            "CREATE_PNODE_TOOL"
         ) != null
      )
      {
         setCursor(
            TSECursorManager.getCursor(
               "OnEdge.32x32",
               Cursor.CROSSHAIR_CURSOR
            )
         );
      }
   }

   /**
    * Shown whether or not any related tool is registered.
    */
   protected void onChangeCursorOverConnector(
      TSConstPoint point, TSEConnector connector)
   {
      setCursor(
         TSECursorManager.getCursor(
            "OnConnector.32x32",
            Cursor.DEFAULT_CURSOR
         )
      );
   }

   protected void onChangeCursorOverBend(
      TSConstPoint point, TSEPNode bend)
   {
      if (
         getToolManager().getTool(
            "MOVE_SELECTED_TOOL"
         ) != null
      )
      {
         setCursor(getActionCursor());
      }
   }

   protected void onChangeCursorOverLabel(
      TSConstPoint point, TSLabel label)
   {
      if (
         getToolManager().getTool(
            "MOVE_SELECTED_TOOL"
         ) != null
      )
      {
         setCursor(getActionCursor());
      }
   }

   /**
    * Resize cursors are gated on the move tool being registered, not on the resize tool.
    */
   protected void onChangeCursorOverGrapple(
      TSConstPoint point, 
      int grapple)
   {
      if (
         getToolManager().getTool(
            "MOVE_SELECTED_TOOL"
         ) != null
      )
      {
         // grapple values are side bit combinations of the object's bounds
         switch (grapple)
         {
            // Judging by the cursors, 1, 2, 4 and 8 are the single sides north, south, east and
            // west, and corners are their sums: 5 = 1 + 4 is north-east and 10 = 2 + 8 is
            // south-west. Any other value, including 16, falls to the default cursor.
            case 1:
               setCursor(TSECursorManager.getCursor(
                  "NResize.32x32", Cursor.N_RESIZE_CURSOR));
               break;

            case 5:
               setCursor(TSECursorManager.getCursor(
                  "NEResize.32x32", Cursor.NE_RESIZE_CURSOR));
               break;

            case 4:
               setCursor(TSECursorManager.getCursor(
                  "EResize.32x32", Cursor.E_RESIZE_CURSOR));
               break;

            case 6:
               setCursor(TSECursorManager.getCursor(
                  "SEResize.32x32", Cursor.SE_RESIZE_CURSOR));
               break;

            case 2:
               setCursor(TSECursorManager.getCursor(
                  "SResize.32x32", Cursor.S_RESIZE_CURSOR));
               break;

            case 10:
               setCursor(TSECursorManager.getCursor(
                  "SWResize.32x32", Cursor.SW_RESIZE_CURSOR));
               break;

            case 8:
               setCursor(TSECursorManager.getCursor(
                  "WResize.32x32", Cursor.W_RESIZE_CURSOR));
               break;

            case 9:
               setCursor(TSECursorManager.getCursor(
                  "NWResize.32x32", Cursor.NW_RESIZE_CURSOR));
               break;

            default:
               setCursor(getDefaultCursor());
         }
      }
   }

    /**
     * Only the pending press decision is dropped. Child tools and the recorded points are not
     * touched.
     */
    public void cancelAction()
    {
        mode = idleMode;
    }

    public void resetTool()
    {
        mode = idleMode;
        // mode is cleared before the superclass reset runs.
        super.resetTool();
    }

   /**
    * The region tool receives the graph chosen at press time through getSelectedGraph, so a region
    * drag inside a nested graph stays within that graph.
    */
   public void selectRegion(TSConstPoint startPoint)
   {
      TSESelectRegionTool selectRegionTool =
         (TSESelectRegionTool) getToolManager().getTool(
            "SELECT_REGION_TOOL");

      if (selectRegionTool != null)
      {
         selectRegionTool.setParentTool(this);
         selectRegionTool.setStartPoint(startPoint);
         selectRegionTool.setSelectedGraph(getSelectedGraph());

         // All child-tool starters follow the same order: configure the tool, make this tool its
         // parent, then activate it with setToChildTool.
         setToChildTool(selectRegionTool);
      }
   }

   public void createPNode(TSConstPoint startPoint)
   {
      // Any exception, including a failed cast when the registered tool has another type, is
      // caught and ignored. This tool then stays active.
      try
      {
         TSECreatePNodeTool createPNodeTool =
            (TSECreatePNodeTool) getToolManager().getTool(
               "CREATE_PNODE_TOOL");

         if (createPNodeTool != null )
         {
            createPNodeTool.setParentTool(this);
            createPNodeTool.setStartPoint(startPoint);

            setToChildTool(createPNodeTool);
         }
      }
      catch (Exception e)
      {
      }
   }

    public void resizeGraphObject(TSConstPoint startPoint)
    {
        try
        {
            TSEResizeGraphObjectTool resizeGraphObjectTool =
                (TSEResizeGraphObjectTool) getToolManager().getTool(
                    "RESIZE_GRAPH_OBJECT_TOOL");

            if (resizeGraphObjectTool != null )
            {
                // Both of the resize tool's cursors are set to the canvas's inner-canvas cursor at
                // drag start.
                resizeGraphObjectTool.setDefaultCursor(
                    getSwingCanvas().getCursorOnInnerCanvas());
                resizeGraphObjectTool.setActionCursor(
                    getSwingCanvas().getCursorOnInnerCanvas());
                
                resizeGraphObjectTool.setParentTool(this);
                resizeGraphObjectTool.setStartPoint(startPoint);
                // isGridOn returns the adjustToGrid value from the press, so this tool uses the
                // same grid decision as the move tools.
                resizeGraphObjectTool.setAdjustToGrid(isGridOn());

                setToChildTool(resizeGraphObjectTool);
            }
        }
        catch (Exception e)
        {
        }
    }

   public void moveSelected(TSConstPoint startPoint)
   {
      try
      {
         TSEMoveSelectedTool moveSelectedTool =
            (TSEMoveSelectedTool) getToolManager().getTool(
               "MOVE_SELECTED_TOOL");

         if (moveSelectedTool != null)
         {
            moveSelectedTool.setParentTool(this);
            moveSelectedTool.setStartPoint(startPoint);
            // Grid alignment and the connector-move restriction are passed on as they were when
            // the drag began.
            moveSelectedTool.setAdjustToGrid(adjustToGrid);
            moveSelectedTool.setDisableMoveConnectors(
               getDisableMoveConnectors()
            );

            setToChildTool(moveSelectedTool);
         }
      }
      catch (Exception e)
      {
      }
   }

   public void transferSelected( TSConstPoint startPoint )
   {
      try
      {
         // The assignment compiles only because the transfer tool type can be assigned to the move
         // tool type, so the setters used here are the move tool's.
         TSEMoveSelectedTool transferSelectedTool =
            (TSETransferSelectedTool)getToolManager().getTool(
               "TRANSFER_SELECTED_TOOL"
            );
         if (transferSelectedTool != null)
         {
            transferSelectedTool.setParentTool(this);
            transferSelectedTool.setStartPoint(startPoint);
            transferSelectedTool.setAdjustToGrid(adjustToGrid);

            setToChildTool(transferSelectedTool);
         }
         else
         {
            // no transfer tool registered: move from the pressed point instead
            moveSelected(this.startPoint);
         }
      }
      catch (Exception e)
      {
      }
   }

   public void editText(TSESolidObject graphObjectToEdit)
   {
      try
      {
         // The object is chosen by the release handler. The edit tool only receives it and is then
         // activated.
         TSEEditTextTool editTextTool =
            (TSEEditTextTool) getToolManager().getTool(
               "EDIT_TEXT_TOOL");
         if (editTextTool != null)
         {
            editTextTool.setParentTool(this);
            editTextTool.setChangedGraphObject(graphObjectToEdit);

            setToChildTool(editTextTool);
         }
      }
      catch (Exception e)
      {
      }
   }

    public void reconnectEdge()
    {
       try
       {
           // Goes through getReconnectEdgeTool, so a tool registered with setReconnectEdgeTool is
           // the one activated.
           TSEReconnectEdgeTool reconnectEdgeTool = getReconnectEdgeTool();
           if (reconnectEdgeTool != null )
           {
               reconnectEdgeTool.setParentTool(this);

               setToChildTool(reconnectEdgeTool);
           }
       }
       catch (Exception e)
       {
       }
    }

   public void deselectAllExcept(TSEObject exceptThisObject, MouseEvent mouseEvent)
   {
      // Coalescing is switched on around the select and deselect calls, and the caller's setting
      // is restored afterwards.
      boolean oldCoalesce = getEventManager().isCoalesce();
      getEventManager().setCoalesce(true);

      if (!exceptThisObject.isSelected())
      {
         // Selecting first means a Shift or Ctrl click adds the object while keeping the rest of
         // the selection.
         getSwingCanvas().selectObject(exceptThisObject, true);
      }

      if (!mouseEvent.isShiftDown() && !mouseEvent.isControlDown())
      {
         // Without modifiers, everything except the object is deselected, leaving it as the sole
         // selection.
         getSwingCanvas().deselectAll(true, exceptThisObject);
      }

      getEventManager().setCoalesce(oldCoalesce);
   }

   /**
    * Same result as getReconnectEdgeTool.
    */
   public TSEReconnectEdgeTool getReconnectEdgeState()
   {
      return getReconnectEdgeTool();
   }

   public TSEReconnectEdgeTool getReconnectEdgeTool()
   {
      return (TSEReconnectEdgeTool) getToolManager().getTool(
         "RECONNECT_EDGE_TOOL");
   }

   /**
    * Same effect as setReconnectEdgeTool.
    */
   public void setReconnectEdgeState(TSEReconnectEdgeTool reconnectEdgeState)
   {
      setReconnectEdgeTool(reconnectEdgeState);
   }

   /**
    * Registers the tool under the name that getReconnectEdgeTool and onMouseMoved look up, so the
    * latest registration is the one used.
    */
   public void setReconnectEdgeTool(TSEReconnectEdgeTool reconnectEdgeTool)
   {
      getToolManager().register(
         "RECONNECT_EDGE_TOOL",
         reconnectEdgeTool
      );
   }

    /**
     * The setting is stored in the canvas preference data, not in this tool, so it is shared by
     * everything that reads those preferences.
     */
    public void setPartialSelection(boolean isPartial)
    {
        new TSViewingToolPreferenceTailor(
            getSwingCanvas().getPreferenceData()).setPartialSelection(
                isPartial);
    }

    public boolean getPartialSelection()
    {
        return new TSViewingToolPreferenceTailor(
            getSwingCanvas().getPreferenceData()).isPartialSelection();
    }

   /**
    * Does nothing if the member has no child graph. Otherwise it sends a view-child command
    * through the canvas command manager.
    */
   public void goToChildGraph(TSGraphMember graphMember)
   {
      if ( graphMember.getChildGraph() != null )
      {
         TSEViewChildGraphCommand command =
            newViewChildGraphCommand(getSwingCanvas(), graphMember);
         getSwingCanvas( ).getCommandManager( ).transmit( command );
      }
   }

   /**
    * Does nothing at the top graph. Otherwise it clears the current graph's selection and then
    * sends a view-parent command.
    */
   public void goToParentGraph( )
   {
      TSEGraph graph = getGraph( );
      if ( graph.getParent( ) != null )
      {
         graph.deselectAll( );
         TSEViewParentGraphCommand command =
            newViewParentGraphCommand(getSwingCanvas( ), graph);
         getSwingCanvas( ).getCommandManager( ).transmit( command );
      }
   }

   /**
    * Expansion runs as a command through the canvas command manager, like navigation.
    */
   protected void expandNode( TSENode expandNode )
   {
      TSEExpandCommand expandCommand =
         newExpandCommand( getSwingCanvas( ), expandNode );
      getSwingCanvas( ).getCommandManager( ).transmit( expandCommand );
   }

   protected void collapseNode( TSENode collapseNode )
   {
      TSECollapseCommand collapseCommand =
         newCollapseCommand( getSwingCanvas( ), collapseNode );
      getSwingCanvas( ).getCommandManager( ).transmit( collapseCommand );
   }

    protected void unhideNeighborsAndIncidentEdges(TSENode node)
    {
        // The cast assumes that the canvas graph manager's hiding manager is a TSEHidingManager.
        TSEHidingManager hidingManager = (TSEHidingManager)
            TSHidingManager.getManager(getSwingCanvas().getGraphManager());

        List neighborList = new Vector();
        List edgeList = new Vector();

        // hidden direct neighbors and the edges leading to them
        hidingManager.findHiddenNeighbors(node, 1L);
        // Each result list is copied straight after its find call, before the next find runs.
        neighborList.addAll(hidingManager.getResultNodeList());
        edgeList.addAll(hidingManager.getResultEdgeList());

        hidingManager.findHiddenIncidentEdgeList(node);
        // Edges found by both queries are added twice, because List keeps duplicates.
        edgeList.addAll(hidingManager.getResultEdgeList());

        // No command is sent when nothing hidden was found.
        if (neighborList.isEmpty() && edgeList.isEmpty())
            return;

        TSEUnhideCommand unhideCmd =
            newUnhideCommand(getSwingCanvas(), neighborList, edgeList);
        getSwingCanvas().getCommandManager().transmit(unhideCmd);
    }

   public TSEGraph getSelectedGraph()
   {
      return selectedGraph;
   }

   /**
    * Reports the grid decision made at the last press, not the canvas's current grid setting.
    */
   public boolean isGridOn()
   {
      return adjustToGrid;
   }

   public boolean getDisableMoveConnectors()
   {
      return disableMoveConnectors;
   }

   public void setDisableMoveConnectors ( boolean isDisablingMoveConnectors )
   {
      disableMoveConnectors = isDisablingMoveConnectors;
   }

   /**
    * This value is installed as the event manager context for the duration of onMousePressed and
    * onMouseReleased.
    */
   public int getEventContext()
   {
      return 9;
   }

   public void finalizeTool()
   {
      super.finalizeTool();

      // Clearing startPoint makes a later release skip the connector hit test until the next
      // press.
      selectedGraph = null;

      startPoint = null;
   }

    /**
     * This and the four factory methods after it create the commands used for navigation, expand,
     * collapse and unhide, so a subclass can override them to send its own command types.
     */
    protected TSEViewChildGraphCommand newViewChildGraphCommand(
        TSViewportCanvas c, TSGraphMember gm)
    {
        return new TSEViewChildGraphCommand(c, gm);
    }

    protected TSEViewParentGraphCommand newViewParentGraphCommand(
        TSViewportCanvas c, TSEGraph eg)
    {
        return new TSEViewParentGraphCommand(c, eg);
    }

    protected TSEExpandCommand newExpandCommand(
        TSViewportCanvas c, TSENode n)
    {
        return new TSEExpandCommand(c, n);
    }
    
    protected TSECollapseCommand newCollapseCommand(TSViewportCanvas c, TSENode n)
    {
        return new TSECollapseCommand(c, n);
    }

    protected TSEUnhideCommand newUnhideCommand(
        TSViewportCanvas c, List nodes, List edges)
    {
        return new TSEUnhideCommand(c, nodes, edges);
    }
}
