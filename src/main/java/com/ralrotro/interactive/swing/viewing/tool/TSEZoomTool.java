package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.licensing.LicenseChecker;
import com.ralrotro.util.LicensedFeatures;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Zooms the canvas. A left click zooms in by the zoom factor, centering the view on the clicked
 * point; a click with Shift held or with the right button zooms out by the same factor. A
 * rectangle dragged open with the left button is drawn while it is dragged and, on release, is
 * fitted into the canvas.
 */
public class TSEZoomTool extends TSEWindowInputTool
{
   /**
    * The ratio by which a click changes the zoom level.
    */
   static final double zoomFactor = 2.0;

   /**
    * The device distance, in pixels, the mouse must move on both axes for a press and release
    * to count as a dragged rectangle rather than a click.
    */
   static final int dragThreshold = 4;

   /**
    * The world point where the left button was pressed, or null when no rectangle is dragged.
    */
   TSConstPoint startPoint;

   /**
    * The device point where the left button was pressed.
    */
   Point startDevicePoint;

   /**
    * The world point the rectangle is dragged to.
    */
   TSConstPoint currentPoint;

   /**
    * Creates a zoom tool.
    */
   public TSEZoomTool()
   {
      LicenseChecker.checkFeature(LicensedFeatures.ZOOM_TOOL);

      setDefaultCursor(
         TSECursorManager.getCursor("Zoom.32x32", Cursor.CROSSHAIR_CURSOR));
      setActionCursor(
         TSECursorManager.getCursor("Zoom.32x32", Cursor.CROSSHAIR_CURSOR));
   }

   /**
    * Starts a click or a rectangle at the point of a left button press.
    */
   public void onMousePressed(MouseEvent mouseEvent)
   {
      super.onMousePressed(mouseEvent);

      if (
         (mouseEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0
            && !mouseEvent.isPopupTrigger()
      )
      {
         startPoint = getNonalignedWorldPoint(mouseEvent);
         startDevicePoint = mouseEvent.getPoint();
         currentPoint = startPoint;
      }
   }

   /**
    * Stretches the rectangle to the mouse, repainting where the old and the new one are drawn.
    */
   public void onMouseDragged(MouseEvent mouseEvent)
   {
      if (startPoint != null)
      {
         addDirtyRegion(getRegion());
         currentPoint = getNonalignedWorldPoint(mouseEvent);
         addDirtyRegion(getRegion());

         if (!updateVisibleArea(currentPoint, true))
         {
            paintDirtyRegion(true);
         }
      }
   }

   /**
    * Zooms when a button is released: to the dragged rectangle, or in or out at the point of a
    * click.
    */
   public void onMouseReleased(MouseEvent mouseEvent)
   {
      TSConstPoint point = getNonalignedWorldPoint(mouseEvent);

      if ((mouseEvent.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
      {
         zoomOut(point);
      }
      else if (startPoint != null)
      {
         currentPoint = point;
         TSConstRect region = getRegion();
         boolean dragged =
            Math.abs(mouseEvent.getX() - startDevicePoint.x) >= dragThreshold
               && Math.abs(mouseEvent.getY() - startDevicePoint.y) >= dragThreshold;

         eraseRegion();

         if (dragged)
         {
            getSwingCanvas().fitRectInCanvas(region, true);
         }
         else if (mouseEvent.isShiftDown())
         {
            zoomOut(point);
         }
         else
         {
            zoomIn(point);
         }
      }
      setCursor(getDefaultCursor());
   }

   /**
    * Zooms in by the zoom factor with the given point at the center of the canvas.
    *
    * @param point a world point of the main display graph
    */
   public void zoomIn(TSConstPoint point)
   {
      zoomAt(point, zoomFactor);
   }

   /**
    * Zooms out by the zoom factor with the given point at the center of the canvas.
    *
    * @param point a world point of the main display graph
    */
   public void zoomOut(TSConstPoint point)
   {
      zoomAt(point, 1 / zoomFactor);
   }

   /**
    * Multiplies the zoom level by a ratio and shows the given point at the center of the canvas.
    */
   void zoomAt(TSConstPoint point, double ratio)
   {
      TSConstRect world = getSwingCanvas().getTransform().getWorldBounds();
      double halfWidth = world.getWidth() / ratio / 2;
      double halfHeight = world.getHeight() / ratio / 2;

      getSwingCanvas().fitRectInCanvas(
         new TSConstRect(
            point.getX() - halfWidth,
            point.getY() - halfHeight,
            point.getX() + halfWidth,
            point.getY() + halfHeight),
         true);
   }

   /**
    * Returns the rectangle spanned by the press point and the mouse, in world coordinates.
    *
    * @return the rectangle
    */
   public TSConstRect getRegion()
   {
      return new TSConstRect(startPoint, currentPoint);
   }

   /**
    * Removes the rectangle from the canvas and ends it.
    */
   void eraseRegion()
   {
      addDirtyRegion(getRegion());
      startPoint = null;
      paintDirtyRegion(true);
   }

   /**
    * Draws the dragged rectangle over the graph.
    */
   public void paint(TSEGraphics graphics)
   {
      if (startPoint != null)
      {
         Rectangle bounds = graphics.getTSTransform().boundsToDevice(getRegion());

         graphics.setColor(Color.black);
         graphics.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
      }
   }

   /**
    * Drops the rectangle being dragged without zooming.
    */
   public void cancelAction()
   {
      if (startPoint != null)
      {
         eraseRegion();
      }
      super.cancelAction();
   }
}
