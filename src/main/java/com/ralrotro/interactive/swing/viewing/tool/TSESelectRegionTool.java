package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.tool.TSChildTool;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;
import com.ralrotro.licensing.LicenseChecker;
import com.ralrotro.util.LicensedFeatures;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Selects the objects of a graph that lie in a rectangle the user drags open. The select tool
 * hands a drag that starts on empty space to this tool; the rectangle is drawn from the press
 * point to the mouse while it is dragged, and on release the objects of the selected graph inside
 * it, or touching it when partial selection is on, are selected. Without Shift or Ctrl they
 * replace the selection, with Shift they are added to it, and with Ctrl each of them is toggled.
 * The parent tool then takes the input back.
 */
public class TSESelectRegionTool extends TSEWindowInputTool implements TSChildTool
{
   /**
    * The tool that handed the drag to this tool.
    */
   TSEWindowTool parentTool;

   /**
    * The world point where the rectangle starts: where the mouse was pressed.
    */
   TSConstPoint startPoint;

   /**
    * The world point where the rectangle ends: where the mouse is now.
    */
   TSConstPoint currentPoint;

   /**
    * The graph whose objects are selected.
    */
   TSEGraph selectedGraph;

   /**
    * Creates a select region tool.
    */
   public TSESelectRegionTool()
   {
      LicenseChecker.checkFeature(LicensedFeatures.SELECT_TOOL);

      setDefaultCursor(
         TSECursorManager.getCursor("SelectRegion.32x32", Cursor.CROSSHAIR_CURSOR));
      setActionCursor(
         TSECursorManager.getCursor("SelectRegion.32x32", Cursor.CROSSHAIR_CURSOR));
   }

   /**
    * Returns the tool that handed the drag to this tool.
    *
    * @return the parent tool, or null
    */
   public TSEWindowTool getParentTool()
   {
      return parentTool;
   }

   /**
    * Sets the tool that hands the drag to this tool and takes the input back when it ends.
    *
    * @param parentTool the parent tool
    */
   public void setParentTool(TSEWindowTool parentTool)
   {
      this.parentTool = parentTool;
   }

   /**
    * Sets the world point where the rectangle starts, the point where the mouse was pressed.
    *
    * @param startPoint the start point, in the coordinates of the main display graph
    */
   public void setStartPoint(TSConstPoint startPoint)
   {
      this.startPoint = startPoint;
   }

   /**
    * Sets the graph whose objects are selected; objects of other graphs are left alone.
    *
    * @param selectedGraph the graph to select in
    */
   public void setSelectedGraph(TSEGraph selectedGraph)
   {
      this.selectedGraph = selectedGraph;
   }

   /**
    * Prepares the tool: the rectangle starts empty at the start point.
    */
   protected void init()
   {
      super.init();
      currentPoint = startPoint;
   }

   /**
    * Returns the rectangle spanned by the start point and the mouse, in world coordinates.
    *
    * @return the rectangle
    */
   public TSConstRect getRegion()
   {
      return new TSConstRect(startPoint, currentPoint);
   }

   /**
    * Stretches the rectangle to the mouse, repainting where the old and the new one are drawn.
    */
   public void onMouseDragged(MouseEvent mouseEvent)
   {
      addDirtyRegion(getRegion());
      currentPoint = getNonalignedWorldPoint(mouseEvent);
      addDirtyRegion(getRegion());

      if (!updateVisibleArea(currentPoint, true))
      {
         paintDirtyRegion(true);
      }
   }

   /**
    * Selects the objects in the rectangle when the left button is released and hands the input
    * back to the parent tool; a right button release cancels.
    */
   public void onMouseReleased(MouseEvent mouseEvent)
   {
      if (
         (mouseEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0
            && !mouseEvent.isPopupTrigger()
      )
      {
         currentPoint = getNonalignedWorldPoint(mouseEvent);
         TSConstRect region = getRegion();

         eraseRegion();
         selectObjectsIn(region, mouseEvent);
         finalizeTool();
      }
      else
      {
         super.onMouseReleased(mouseEvent);
      }
   }

   /**
    * Selects the objects of the selected graph in a world rectangle: those inside it, or those
    * touching it when partial selection is on. Without Shift or Ctrl the rest of the selection is
    * dropped; with Ctrl the objects found are toggled.
    *
    * @param region the world rectangle
    * @param mouseEvent the event whose modifier keys decide how the selection changes
    */
   public void selectObjectsIn(TSConstRect region, MouseEvent mouseEvent)
   {
      boolean partialSelection =
         new TSViewingToolPreferenceTailor(
            getSwingCanvas().getPreferenceData()
         ).isPartialSelection();

      // Every kind of object goes to the one list.
      List objects = new ArrayList();
      getHitTesting().findObjectsIntersectingRect(
         region, selectedGraph, false,
         objects, objects, objects, objects, objects, objects, objects, null);

      // The objects' bounds are in the coordinates of the selected graph.
      TSRect localRegion = new TSRect(region);
      selectedGraph.getLocalToMainDisplayGraphTransform().inverseTransformRect(
         localRegion, localRegion);

      boolean oldCoalesce = getEventManager().isCoalesce();
      getEventManager().setCoalesce(true);

      if (!mouseEvent.isShiftDown() && !mouseEvent.isControlDown())
      {
         getSwingCanvas().deselectAll(true);
      }

      for (Iterator iterator = objects.iterator(); iterator.hasNext();)
      {
         TSEObject object = (TSEObject) iterator.next();

         if (partialSelection || localRegion.contains(object.getLocalBounds()))
         {
            if (mouseEvent.isControlDown() && object.isSelected())
            {
               getSwingCanvas().deselectObject(object, true);
            }
            else
            {
               getSwingCanvas().selectObject(object, true);
            }
         }
      }

      getEventManager().setCoalesce(oldCoalesce);
   }

   /**
    * Removes the rectangle from the canvas.
    */
   void eraseRegion()
   {
      addDirtyRegion(getRegion());
      currentPoint = null;
      paintDirtyRegion(true);
   }

   /**
    * Draws the rectangle over the graph.
    */
   public void paint(TSEGraphics graphics)
   {
      if (currentPoint != null)
      {
         Rectangle bounds = graphics.getTSTransform().boundsToDevice(getRegion());

         graphics.setColor(Color.black);
         graphics.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
      }
   }

   /**
    * Drops the rectangle without selecting anything and hands the input back to the parent tool.
    */
   public void cancelAction()
   {
      if (currentPoint != null)
      {
         eraseRegion();
      }
      finalizeTool();
   }

   /**
    * Ends the tool: the parent tool takes the input back, and the points, graph and parent are
    * forgotten.
    */
   public void finalizeTool()
   {
      super.finalizeTool();
      startPoint = null;
      currentPoint = null;
      selectedGraph = null;
      parentTool = null;
   }
}
