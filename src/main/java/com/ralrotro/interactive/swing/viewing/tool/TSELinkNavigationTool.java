package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSENode;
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
 * Follows the links of the drawing, its edges. A left click on an edge takes the view on a trip
 * to the end node of the edge farther from the click: the view slides, at the same zoom level,
 * from where it is until that node is at the center of the canvas, moving a step every link
 * navigation frame interval and arriving after link navigation speed milliseconds. The node
 * then blinks, shown highlighted and plain in turn, link navigation blink count times, each
 * blink lasting link navigation blink duration milliseconds.
 */
public class TSELinkNavigationTool extends TSEWindowInputTool
{
   /**
    * The node the trip goes to, or null when there is no trip.
    */
   TSENode destination;

   /**
    * The world point at the center of the canvas when the trip started.
    */
   TSConstPoint tripStart;

   /**
    * The number of steps of the trip.
    */
   int frameCount;

   /**
    * The number of steps made so far.
    */
   int frame;

   /**
    * The number of highlight changes left to make while the destination blinks.
    */
   int blinkChangesLeft;

   /**
    * Whether the destination was highlighted before it started to blink.
    */
   boolean destinationHighlighted;

   /**
    * Moves the view a step every frame interval during the trip.
    */
   final Timer tripTimer = new Timer(0, new ActionListener()
   {
      public void actionPerformed(ActionEvent event)
      {
         tripStep();
      }
   });

   /**
    * Turns the highlight of the destination on or off every half blink.
    */
   final Timer blinkTimer = new Timer(0, new ActionListener()
   {
      public void actionPerformed(ActionEvent event)
      {
         blinkStep();
      }
   });

   /**
    * Creates a link navigation tool.
    */
   public TSELinkNavigationTool()
   {
      LicenseChecker.checkFeature(LicensedFeatures.LINK_NAVIGATION_TOOL);

      setDefaultCursor(
         TSECursorManager.getCursor("LinkNavigation.32x32", Cursor.HAND_CURSOR));
      setActionCursor(
         TSECursorManager.getCursor("LinkNavigation.32x32", Cursor.HAND_CURSOR));
   }

   /**
    * Starts a trip along the edge under a left button press, unless a trip is under way.
    */
   public void onMousePressed(MouseEvent mouseEvent)
   {
      super.onMousePressed(mouseEvent);

      if (
         (mouseEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0
            && !mouseEvent.isPopupTrigger()
            && destination == null
      )
      {
         TSConstPoint point = getNonalignedWorldPoint(mouseEvent);
         boolean nestedGraphInteraction =
            new TSViewingToolPreferenceTailor(
               getSwingCanvas().getPreferenceData()
            ).isNestedGraphInteractionEnabled();

         TSEEdge edge = getHitTesting().getEdgeAt(point, getGraph(), nestedGraphInteraction);

         if (edge != null)
         {
            TSENode source = (TSENode) edge.getSourceNode();
            TSENode target = (TSENode) edge.getTargetNode();

            if (point.distance(source.getCenter()) > point.distance(target.getCenter()))
            {
               travelTo(source);
            }
            else
            {
               travelTo(target);
            }
         }
      }
   }

   /**
    * Starts the trip of the view to a node.
    *
    * @param node the node to bring to the center of the canvas
    */
   public void travelTo(TSENode node)
   {
      TSViewingToolPreferenceTailor tailor =
         new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData());
      int frameInterval = tailor.getLinkNavigationFrameInterval();
      TSConstRect world = getSwingCanvas().getTransform().getWorldBounds();

      destination = node;
      tripStart = new TSConstPoint(world.getCenterX(), world.getCenterY());
      frameCount = Math.max(1, tailor.getLinkNavigationSpeed() / frameInterval);
      frame = 0;
      tripTimer.setDelay(frameInterval);
      tripTimer.start();
   }

   /**
    * Moves the view a step towards the destination; after the last step the destination starts
    * to blink.
    */
   void tripStep()
   {
      frame++;

      TSConstPoint end = destination.getCenter();
      double share = (double) frame / frameCount;

      centerViewAt(
         tripStart.getX() + (end.getX() - tripStart.getX()) * share,
         tripStart.getY() + (end.getY() - tripStart.getY()) * share);

      if (frame == frameCount)
      {
         tripTimer.stop();
         startBlinking();
      }
   }

   /**
    * Shows the given world point at the center of the canvas, keeping the zoom level.
    */
   void centerViewAt(double x, double y)
   {
      TSConstRect world = getSwingCanvas().getTransform().getWorldBounds();
      double halfWidth = world.getWidth() / 2;
      double halfHeight = world.getHeight() / 2;

      getSwingCanvas().fitRectInCanvas(
         new TSConstRect(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight),
         true);
   }

   /**
    * Starts the blinks of the destination; the trip ends when they are done.
    */
   void startBlinking()
   {
      TSViewingToolPreferenceTailor tailor =
         new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData());

      destinationHighlighted = destination.isHighlighted();
      blinkChangesLeft = 2 * tailor.getLinkNavigationBlinkCount();

      if (blinkChangesLeft > 0)
      {
         blinkTimer.setDelay(Math.max(0, tailor.getLinkNavigationBlinkDuration() / 2));
         blinkTimer.start();
      }
      else
      {
         destination = null;
      }
   }

   /**
    * Turns the highlight of the destination on or off; after the last change the trip is over.
    */
   void blinkStep()
   {
      blinkChangesLeft--;
      showHighlighted(!destination.isHighlighted());

      if (blinkChangesLeft == 0)
      {
         blinkTimer.stop();
         destination = null;
      }
   }

   /**
    * Sets the highlight of the destination and repaints it.
    */
   void showHighlighted(boolean highlighted)
   {
      destination.setHighlighted(highlighted);
      getSwingCanvas().addInvalidRegion(destination);
      getSwingCanvas().updateInvalidRegion(true);
   }

   /**
    * Stops the trip where the view is, and gives a blinking destination its highlight back.
    */
   public void cancelAction()
   {
      tripTimer.stop();

      if (blinkTimer.isRunning())
      {
         blinkTimer.stop();
         showHighlighted(destinationHighlighted);
      }
      destination = null;
      super.cancelAction();
   }
}
