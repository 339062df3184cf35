package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.licensing.LicenseChecker;
import com.ralrotro.util.LicensedFeatures;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Pans the canvas: while the left button is held, the drawing follows the mouse. The view
 * scrolls by the distance the mouse moves times the panning sensitivity preference, so with a
 * sensitivity of 1 the point grabbed stays under the mouse.
 */
public class TSEPanTool extends TSEWindowInputTool
{
   /**
    * The device point of the last press or drag event, or null when the drawing is not grabbed.
    */
   Point lastPoint;

   /**
    * Creates a pan tool.
    */
   public TSEPanTool()
   {
      LicenseChecker.checkFeature(LicensedFeatures.PAN_TOOL);

      setDefaultCursor(
         TSECursorManager.getCursor("PanDefault.32x32", Cursor.HAND_CURSOR));
      setActionCursor(
         TSECursorManager.getCursor("PanAction.32x32", Cursor.MOVE_CURSOR));
   }

   /**
    * Grabs the drawing at the point of a left button press.
    */
   public void onMousePressed(MouseEvent mouseEvent)
   {
      super.onMousePressed(mouseEvent);

      if (
         (mouseEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0
            && !mouseEvent.isPopupTrigger()
      )
      {
         lastPoint = mouseEvent.getPoint();
      }
   }

   /**
    * Moves the view by the distance the mouse moved since the last event.
    */
   public void onMouseDragged(MouseEvent mouseEvent)
   {
      if (lastPoint != null)
      {
         int dx = mouseEvent.getX() - lastPoint.x;
         int dy = mouseEvent.getY() - lastPoint.y;

         lastPoint = mouseEvent.getPoint();
         panBy(dx, dy);
      }
   }

   /**
    * Lets the drawing go.
    */
   public void onMouseReleased(MouseEvent mouseEvent)
   {
      lastPoint = null;
      super.onMouseReleased(mouseEvent);
   }

   /**
    * Moves the drawing by a device distance times the panning sensitivity, keeping the zoom
    * level.
    *
    * @param dx the device distance to the right
    * @param dy the device distance down
    */
   public void panBy(int dx, int dy)
   {
      double sensitivity =
         new TSViewingToolPreferenceTailor(
            getSwingCanvas().getPreferenceData()
         ).getPanningSensitivity();
      double zoomLevel = getSwingCanvas().getZoomLevel();

      // The world shown moves against the drawing; device y grows downward, world y upward.
      double worldDx = -dx * sensitivity / zoomLevel;
      double worldDy = dy * sensitivity / zoomLevel;
      TSConstRect world = getSwingCanvas().getTransform().getWorldBounds();

      getSwingCanvas().fitRectInCanvas(
         new TSConstRect(
            world.getLeft() + worldDx,
            world.getBottom() + worldDy,
            world.getRight() + worldDx,
            world.getTop() + worldDy),
         true);
   }

   /**
    * Lets the drawing go.
    */
   public void cancelAction()
   {
      lastPoint = null;
      super.cancelAction();
   }
}
