package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.licensing.LicenseChecker;
import com.ralrotro.util.LicensedFeatures;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

/**
 * Zooms the canvas continuously while the left button is held: with the mouse dragged above the
 * press point the view zooms in, below it the view zooms out, and the press point stays where it
 * is on the screen. The speed grows with the distance dragged: at half the canvas height from the
 * press point the zoom level doubles, or halves, every interactive zoom sensitivity milliseconds.
 */
public class TSEInteractiveZoomTool extends TSEWindowInputTool
{
   /**
    * The milliseconds between two zoom steps.
    */
   static final int stepInterval = 50;

   /**
    * The world point where the left button was pressed, which stays in place while zooming.
    */
   TSConstPoint startPoint;

   /**
    * The device y where the left button was pressed.
    */
   int startY;

   /**
    * The device y of the mouse.
    */
   int currentY;

   /**
    * Zooms a step every step interval while the left button is held.
    */
   final Timer zoomTimer = new Timer(stepInterval, new ActionListener()
   {
      public void actionPerformed(ActionEvent event)
      {
         zoomStep();
      }
   });

   /**
    * Creates an interactive zoom tool.
    */
   public TSEInteractiveZoomTool()
   {
      LicenseChecker.checkFeature(LicensedFeatures.INTERACTIVE_ZOOM_TOOL);

      setDefaultCursor(
         TSECursorManager.getCursor("InteractiveZoom.32x32", Cursor.N_RESIZE_CURSOR));
      setActionCursor(
         TSECursorManager.getCursor("InteractiveZoom.32x32", Cursor.N_RESIZE_CURSOR));
      zoomTimer.setCoalesce(true);
   }

   /**
    * Starts zooming around the point of a left button press.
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
         startY = mouseEvent.getY();
         currentY = startY;
         zoomTimer.start();
      }
   }

   /**
    * Follows the mouse: its height above or below the press point sets the direction and speed.
    */
   public void onMouseDragged(MouseEvent mouseEvent)
   {
      currentY = mouseEvent.getY();
   }

   /**
    * Stops zooming.
    */
   public void onMouseReleased(MouseEvent mouseEvent)
   {
      stopZooming();
      super.onMouseReleased(mouseEvent);
   }

   /**
    * Changes the zoom level by one step's share of the rate the mouse position sets, keeping the
    * press point in place on the screen.
    */
   void zoomStep()
   {
      double sensitivity =
         new TSViewingToolPreferenceTailor(
            getSwingCanvas().getPreferenceData()
         ).getInteractiveZoomSensitivity();
      double offset = (startY - currentY) / (getInnerCanvas().getHeight() / 2.0);
      double ratio = Math.pow(2, offset * stepInterval / sensitivity);

      TSConstRect world = getSwingCanvas().getTransform().getWorldBounds();
      double x = startPoint.getX();
      double y = startPoint.getY();

      getSwingCanvas().fitRectInCanvas(
         new TSConstRect(
            x - (x - world.getLeft()) / ratio,
            y - (y - world.getBottom()) / ratio,
            x + (world.getRight() - x) / ratio,
            y + (world.getTop() - y) / ratio),
         true);
   }

   /**
    * Stops the zoom steps.
    */
   void stopZooming()
   {
      zoomTimer.stop();
      startPoint = null;
   }

   /**
    * Stops zooming.
    */
   public void cancelAction()
   {
      stopZooming();
      super.cancelAction();
   }
}
