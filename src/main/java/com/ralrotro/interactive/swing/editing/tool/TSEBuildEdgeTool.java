package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.drawing.ProjectiveAnchor;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.graphicaldrawing.ui.TSECurvedEdgeUI;
import com.ralrotro.graphicaldrawing.ui.TSEEdgeUI;
import com.ralrotro.interactive.TSHitTesting;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;

import java.awt.Color;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Timer;

/**
 * Allows the user to draw edges with the mouse by:
 * <ul> <li>making use of connection points. </li>
 * <li>dragging the mouse from the node anchor point to the target anchor point.</li>
 * <li>clicking the mouse on a source connection point, a number of bend locations, and then
 *     on the target connection point on the target node.</li>
 * </ul>
 */
public abstract class TSEBuildEdgeTool extends TSEWindowInputTool
{
    /**
     * Flag to show if we are currently building an edge.
     */
    boolean buildingEdge = false;

    /**
     * A flag to indicate if the user presses the mouse button.
     */
    boolean pressStarted = false;

    /**
     * A flag to indicate if the mouse has moved.
     */
    boolean mouseMoved = false;

    /**
     * The source of the edge.
     */
    TSENode sourceNode;

    /**
     * The target of the edge.
     */
    TSENode targetNode;

    /**
     * The connector being used at the source node.
     */
    TSEConnector sourceConnector;

    /**
     * The connector being used at the target node.
     */
    TSEConnector targetConnector;

    /**
     * A vector of bend locations for the edge.
     */
    Vector bendPoints;

    /**
     * The anchor point at the source node when the edge's source connector is <code>null</code>.
     */
    TSConstPoint anchorPoint;

    /**
     * The last position of the mouse.
     */
    TSConstPoint lastPoint;

    /**
     * The last projective anchor point used to make the source end of the rubberband line.
     */
    ProjectiveAnchor sourceAnchor;

    /**
     * The last projective anchor point used to make the target end of the rubberband line.
     */
    ProjectiveAnchor targetAnchor;

    /**
     * The timer object used for auto scrolling the canvas.
     */
    Timer scrollTimer;

    /**
     * The last mouse event.
     */
    MouseEvent lastMouseEvent;
    
    /**
     * Edge UI from which the tool derives the information 
     * such as arrow type.
     */
    TSEEdgeUI edgeUI;
    
    /**
     * The margin added around points when marking dirty regions.
     */
    double dirtyMargin;

    /**
     * The flag indicates whether edge should be drawn antialiased.
     * The default value is false.
     */
    boolean antialiased = false;
    
    /**
     * Tool drawing variable.
     */
    protected double totalLength;
    
    /**
     * Tool drawing variable.
     */
    protected ArrayList labelFractions = new ArrayList();
    
    /**
     * Tool drawing variable.
     */
    protected ArrayList labelOffsetsX = new ArrayList();
    
    /**
     * Tool drawing variable.
     */
    protected ArrayList labelOffsetsY = new ArrayList();

    /**
     * Default constructor.
     */
    public TSEBuildEdgeTool()
    {
        setCursors();
    }
    

    //Events

    /**
     * Manages what happens when the mouse is pressed.
     * With the left button, the tool starts building an edge at a possible source,
     * connects the edge at a valid target, or adds a bend location.
     * @param e Mouse event passed by the AWT event manager.
     */
    public void onMousePressed(MouseEvent e)
    {
        // Only a left press that is not a popup trigger builds edges; every other press falls
        // through to the superclass.
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 &&
            !e.isPopupTrigger())
        {
            // Presses take the non-aligned world point, while release, move and drag take
            // getWorldPoint.
            TSConstPoint worldPoint = getNonalignedWorldPoint(e);
            if (!isBuildingEdge())
            {
                // The user tries to draw a new edge. If possible,
                // we set the buildingEdge to true or leave it false.
                if (possibleSourceAt(worldPoint))
                {
                    // Order matters: mouseMoved is cleared and buildingEdge set before
                    // initBuildEdge runs, so isBuildingEdge() is already true inside it.
                    // pressStarted marks that this very press began the edge, so the matching
                    // release can tell a drag from a click.
                    mouseMoved = false;
                    buildingEdge = true;
                    initBuildEdge();
                    addDirtyRegion(getSourceNode());
                    pressStarted = true;
                }
            }
            else // if buildingEdge = true
            {
                if (possibleTargetAt(worldPoint))
                {
                    if (canConnectEdge(worldPoint))
                    {
                        addDirtyRegion(getTargetNode());

                        // Holding Shift or Control keeps the existing selection when the new edge
                        // is connected.
                        if (!e.isShiftDown() && !e.isControlDown())
                        {
                            getSwingCanvas().deselectAll(false);
                        }
                        // buildingEdge is cleared only after connectEdge returns, so connectEdge
                        // still sees isBuildingEdge() as true.
                        connectEdge();
                        buildingEdge = false;
                    }
                    else if (canAddBendPoint())
                    {
                        // A failed canConnectEdge has already cleared targetNode and
                        // targetConnector, so here canAddBendPoint can only succeed when
                        // pressStarted is false.
                        addBendPoint(worldPoint);
                    }
                }
                else if (mouseMoved && (bendPoints.size() != 1 ||
                         !bendPoints.contains(worldPoint)))
                {
                    addBendPoint(worldPoint);
                }
            }
            // lastPoint follows every left press, even one that started no edge.
            setLastPoint(worldPoint);
        }
        else
        {
            // Perform the default actions of the superclass
            super.onMousePressed(e);
        }
    }

    /**
     * Handles what happens when the mouse button is released.
     * <ul><li>If the building edge flag is currently false, do nothing. </li>
     * <li>If the current mouse location corresponds to a valid target node, create an edge between
     *         the two nodes with the current bending locations. </li>
     * <li>Otherwise, let the user put more bend locations as long as allowed. </li></ul>
     * A right button release cancels the edge being built.
     * @param e Mouse event passed by the AWT event manager.
     */
    public void onMouseReleased(MouseEvent e)
    {
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 &&
            !e.isPopupTrigger())
        {
            if (isBuildingEdge())
            {
                // A release adds at most one bend or connects. Nothing is added unless the press
                // that started the edge is still pending or a target was hit.
                TSConstPoint worldPoint = getWorldPoint(e);
                if (possibleTargetAt(worldPoint))
                {
                    if (canConnectEdge(worldPoint))
                    {
                        addDirtyRegion(getTargetNode());

                        if (!e.isShiftDown() && !e.isControlDown())
                        {
                            getSwingCanvas().deselectAll(false);
                        }

                        connectEdge();

                        buildingEdge = false;
                    }
                    else
                    {
                        // The release side adds a bend on a non-connectable target only during the
                        // press that started the edge.
                        if (pressStarted && canAddBendPoint())
                        {
                            addBendPoint(worldPoint);
                        }
                    }
                }
                else if (pressStarted)
                {
                    if (mouseMoved)
                    {
                        addBendPoint(worldPoint);
                    }
                    else
                    {
                        // Released without moving the mouse: cancel the edge.
                        cancelAction();
                    }

                }
                // After the first release, later releases never add bends over empty space. From
                // then on, bends come only from presses.
                pressStarted = false;
            }
        }
        else if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0 && buildingEdge)
        {
            cancelAction();
        }
        else
        {
            // Perform the default actions of the superclass
            super.onMouseReleased(e);
        }
    }

    /**
     * It handles the event that occurs when a mouse
     * is moved to a new position.
     * @param e Mouse event passed by the AWT event manager.
     */
    public void onMouseMoved(MouseEvent e)
    {
        if (isBuildingEdge())
        {
            // Setting mouseMoved lets later presses over empty space add bends.
            mouseMoved = true;
            TSConstPoint worldPoint = getWorldPoint(e);
            setLastPoint(worldPoint);
            // The dirty region is a square of dirtyMargin around the new cursor point, so the
            // rubberband end is repainted.
            addDirtyRegion(lastPoint,
                           dirtyMargin);
            // Paint the dirty region unless the view was scrolled.
            if (!updateVisibleArea(worldPoint, true))
            {
                paintDirtyRegion(false);
            }
        }
        else
        {
            // Perform the default actions of the superclass
            super.onMouseMoved(e);
        }
    }

    /**
     * Manages the interactions with the mouse when the button is pressed and
     * the mouse is dragged.
     * When the mouse is dragged, a temporary line rubberbands, mimicking the edge
     * being constructed.
     * @param e Mouse event passed by the AWT event manager.
     */
    public void onMouseDragged(MouseEvent e)
    {
        if (isBuildingEdge())
        {
            mouseMoved = true;
            TSConstPoint worldPoint = getWorldPoint(e);
            // Only drags store the mouse event; plain moves do not.
            setMouseEvent(e);
            setLastPoint(worldPoint);
            addDirtyRegion(lastPoint,
                           dirtyMargin);
            // Paint the dirty region unless the view was scrolled.
            if (!updateVisibleArea(worldPoint, true))
            {
                paintDirtyRegion(false);
            }
        }
    }

    /**
     * Handles an event where the mouse enters the screen.
     * If a scrolling timer was active, stop the timer.
     * @param e Mouse event passed by the AWT event manager.
     */
    public void onMouseEntered(MouseEvent e)
    {
        // Coming back into the window stops auto scrolling. The timer object is kept for reuse.
        if (scrollTimer != null &&
            scrollTimer.isRunning())
        {
            scrollTimer.stop();
        }
    }

    /**
     * Handles an event where the mouse exits the screen.
     * If an edge is currently being built, start the auto scroll timer.
     * @param e Mouse event passed by the AWT event manager.
     */
    public void onMouseExited(MouseEvent e)
    {
        if (isBuildingEdge())
        {
            if (scrollTimer == null)
            {
                // The timer is created lazily on the first exit and then reused. It fires every 50
                // ms, and coalescing folds queued ticks into one, so a slow scroll cannot pile up
                // events.
                scrollTimer = new Timer(50, new TSETimerListener(this));
                scrollTimer.setCoalesce(true);
            }

            if (!scrollTimer.isRunning())
            {
                scrollTimer.start();
            }

            synchronized (e)
            {
                setMouseEvent(e);
            }
        }
    }

    //Other

    /**
     * Draws the rubberband line of the edge being built and places
     * the edge labels along it.
     * @param g The graphics context of the tool.
     */
    public void paint(TSEGraphics g)
    {
        // Nothing is drawn unless an edge is being built. edgeUI must be set by then, since it is
        // used without a null check.
        if (isBuildingEdge())
        {
            // Color, antialiasing hint and stroke are saved here and restored at the end, so the
            // shared graphics context is left unchanged.
            Color oldColor = g.getColor();
            g.setColor(edgeUI.getLineColor().getColor());
            // apply the antialiasing setting
            Object oldRenderingHint =
                g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            if (antialiased) {
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                   RenderingHints.VALUE_ANTIALIAS_ON);
            }
            else {
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                   RenderingHints.VALUE_ANTIALIAS_OFF);
            }
            // drawnDist sums the length of the rubberband drawn so far. drawnLabels holds one flag
            // per label of the owner edge, in labels() order. labelFractions, labelOffsetsX and
            // labelOffsetsY are read in step with labels() without hasNext checks, so each must
            // have at least as many entries as there are labels.
            double drawnDist = 0.0;
            ArrayList drawnLabels = new ArrayList();
            if (edgeUI.getOwnerEdge() != null) {
                Iterator iter = edgeUI.getOwnerEdge().labels().iterator();
                while (iter.hasNext()) {
                    iter.next();
                    drawnLabels.add(Boolean.FALSE);
                }
            }
            // The source clipping shape is the source connector when there is one, otherwise the
            // whole source node.
            TSShape connectorShape = null;
            TSConstRect connectorRect = null;
            TSConstPoint nextSourcePoint2 = null;
            TSConstPoint startPoint2 = null;
            if (sourceConnector != null)
            {
                connectorShape = sourceConnector.getShape();
                connectorRect = sourceConnector.getLocalBounds();
            }
            else if (sourceNode != null)
            {
                connectorShape = sourceNode.getShape();
                connectorRect = sourceNode.getLocalBounds();
            }

            // Bend points are stored in expanded world coordinates. Each is mapped back with
            // inverseExpandedTransformPoint before being tested against the local bounds. The walk
            // stops at the first bend outside the source (nextSourcePoint2). Without a connector,
            // startPoint2 ends as the last of the leading bends inside the source.
            if (connectorShape != null && sourceNode != null)
            {
                TSDGraph tsdGraph = (TSDGraph)sourceNode.getOwnerGraph();
                for (int i = 0; i < bendPoints.size(); i++)
                {
                    TSConstPoint tempPoint = (TSConstPoint)bendPoints.elementAt(i);
                    TSPoint unexTempPoint = new TSPoint(tempPoint);
                    tsdGraph.inverseExpandedTransformPoint(unexTempPoint);
                    if (!connectorShape.contains(
                        unexTempPoint,
                        connectorRect.getCenterX(),
                        connectorRect.getCenterY(),
                        connectorRect.getWidth(),
                        connectorRect.getHeight()))
                    {
                        nextSourcePoint2 = tempPoint;
                        break;
                    }
                    else
                    {
                        if (sourceConnector == null)
                        {
                            startPoint2 = tempPoint;
                        }
                    }
                }
            }
            // targetPoint gives the direction in which the first segment leaves the source: the
            // first outside bend, or the cursor when there is none.
            TSConstPoint targetPoint = lastPoint;
            if (nextSourcePoint2 != null)
            {
                targetPoint = nextSourcePoint2;
            }

            TSConstPoint endPoint2, boundaryPoint;
            // Start of the rubberband. If leading bends lie inside the source node, it is clipped
            // from the last of them. Otherwise it is clipped from the positioned source anchor, or
            // else from anchorPoint.
            if (startPoint2 != null)
            {
                endPoint2 = findBoundaryPoint(sourceNode, sourceConnector, sourceAnchor,
                    startPoint2, targetPoint);
            }
            else
            {
                if (sourceAnchor != null &&  sourceAnchor.isPositioned())
                {
                    TSRect expRect = new TSRect(connectorRect);
                    ((TSEGraph)sourceNode.getOwnerGraph()).expandedTransformRect(expRect);
                    boundaryPoint = sourceAnchor.getPosition(expRect);
                    endPoint2 = findBoundaryPoint(sourceNode, sourceConnector, sourceAnchor,
                        boundaryPoint, targetPoint);
                }
                else
                {
                    endPoint2 = findBoundaryPoint(sourceNode, sourceConnector, sourceAnchor,
                        anchorPoint, targetPoint);
                }
            }

            // true while drawing the first segment, which may carry the source arrow
            boolean first = true;
            boolean last;
            boolean showArrow = true;
            Stroke oldStroke = g.getStroke();
            // Segments are drawn through the edge UI's converted graphics; labels are drawn on g
            // itself.
            TSEGraphics graphics = edgeUI.convertGraphics(g);

            TSShape targetShape = null;
            TSConstRect targetRect = null;
            TSConstPoint nextTargetPoint2 = null;
            TSConstPoint targetStartPoint2 = null;
            if (targetConnector != null)
            {
                targetShape = targetConnector.getShape();
                targetRect = targetConnector.getLocalBounds();
            }
            else if (targetNode != null)
            {
                targetShape =    targetNode.getShape();
                targetRect = targetNode.getLocalBounds();
            }

            // Mirror of the source walk, run from the last bend backwards. It stops at the first
            // bend outside the target. Without a target connector, targetStartPoint2 ends as the
            // earliest bend of the trailing run inside the target.
            if (targetShape != null && targetNode != null)
            {
                TSDGraph tsdGraph = (TSDGraph)targetNode.getOwnerGraph();
                for (int i = bendPoints.size()-1; i >= 0; i--)
                {
                    TSConstPoint tempPoint = (TSConstPoint)bendPoints.elementAt(i);
                    TSPoint unexTempPoint = new TSPoint(tempPoint);
                    tsdGraph.inverseExpandedTransformPoint(unexTempPoint);
                    if (!targetShape.contains(
                        unexTempPoint,
                        targetRect.getCenterX(),
                        targetRect.getCenterY(),
                        targetRect.getWidth(),
                        targetRect.getHeight()))
                    {
                        break;
                    }
                    else
                    {
                        if (targetConnector == null)
                        {
                            targetStartPoint2 = tempPoint;
                        }
                    }
                }
            }

            // For a curved edge UI, segment ends are collected here and drawn as one curve at the
            // end, instead of line by line.
            List pointsList = null;
            if (edgeUI instanceof TSECurvedEdgeUI)
            {
                pointsList = new Vector();
            }
            // this flag indicates whether drawing should occur
            boolean skipping = false;
            // Despite its name, skipping == true means segments are drawn. It starts false only
            // when leading bends lie inside the source node, and those bends are passed over until
            // the first one outside it.
            if (startPoint2 == null)
            {
                // no bend points lie inside the source node
                skipping = true;
            }
            TSGrid grid = getSwingCanvas().getGrid();
            if (!bendPoints.isEmpty())
            {
                int ind = 0;
                Iterator iter = bendPoints.iterator();
                while (iter.hasNext() && endPoint2 != targetStartPoint2)
                {
                    boundaryPoint = (TSConstPoint)iter.next();

                    // snap to the grid
                    if (grid != null)
                    {
                        // The snapped point is written back into bendPoints, so the stored bends
                        // follow the grid. ind tracks the position because the iterator has no
                        // set; Vector.set does not change the structure, so the running iterator
                        // stays valid.
                        boundaryPoint = grid.getNearestGridPoint(boundaryPoint);
                        bendPoints.set(ind, boundaryPoint);
                    }

                    // mark the start of the first segment dirty
                    if (first)
                    {
                        addDirtyRegion(endPoint2, dirtyMargin);
                    }

                    if (!skipping)
                    {
                        if (boundaryPoint == nextSourcePoint2)
                        {
                            // the first point outside the source starts the drawing
                            skipping = true;
                        }
                    }
                    else
                    {
                        if (boundaryPoint == targetStartPoint2)
                        {
                            break;
                        }
                    }
                    if (skipping)
                    {
                        // if it's the first point and its arrow is enabled
                        // then arrow enabled
                        last = first && (edgeUI.getArrowType() & TSEEdgeUI.SOURCE_ARROW) != 0;
                        // In curved mode only the start of each segment is collected. The final
                        // block adds the last two points.
                        if (pointsList != null)
                        {
                            pointsList.add(endPoint2);
                        }
                        else if (last)
                        {
                            // Only the very first drawn segment can carry the source arrow; its
                            // target end never gets one here.
                            edgeUI.drawLineWithArrow(graphics,
                                                          endPoint2.
                                                          getX(),
                                                          endPoint2.getY(),
                                                          boundaryPoint.getX(),
                                                          boundaryPoint.getY(),
                                                          true, false,
                                                          true, true);
                        }
                        else
                        {
                            graphics.drawLine(endPoint2, boundaryPoint);
                        }
                        // Example: a segment from (0,0) to (3,4) gives dx 3, dy 4 and
                        // segmentLength 5. signX and signY are +1 when the segment end lies at the
                        // larger coordinate.
                        double dx = Math.abs(endPoint2.getX() - boundaryPoint.getX());
                        double dy = Math.abs(endPoint2.getY() - boundaryPoint.getY());
                        double segmentLength = Math.sqrt(Math.pow(dx, 2.0) + Math.pow(dy, 2.0));
                        drawnDist += segmentLength;
                        int signX = endPoint2.getX() - boundaryPoint.getX() < 0.0 ? 1 : -1;
                        int signY = endPoint2.getY() - boundaryPoint.getY() < 0.0 ? 1 : -1;
                        if (edgeUI.getOwnerEdge() != null)
                        {
                            Iterator labelIter = edgeUI.getOwnerEdge().labels().iterator();
                            Iterator drawnIter = drawnLabels.iterator();
                            Iterator fracIter = labelFractions.iterator();
                            Iterator offsetXIter = labelOffsetsX.iterator();
                            Iterator offsetYIter = labelOffsetsY.iterator();
                            int labelIndex = 0;
                            while (labelIter.hasNext())
                            {
                                TSEEdgeLabel label = (TSEEdgeLabel)labelIter.next();
                                Boolean drawn = (Boolean)drawnIter.next();
                                Double fraction = (Double)fracIter.next();
                                Double offsetX = (Double)offsetXIter.next();
                                Double offsetY = (Double)offsetYIter.next();
                                // A label is placed once the drawn length reaches its fraction of
                                // totalLength. totalLength is the full length from the previous
                                // paint (see the end of this method), so placement lags one frame
                                // while the edge changes.
                                if (!drawn && drawnDist >= totalLength * fraction)
                                {
                                    // ratio is how far past the label's spot the segment end lies,
                                    // as a share of the segment; the shift steps back from the end
                                    // by that share. Example: totalLength 100, fraction 0.5,
                                    // drawnDist 60, segmentLength 20 gives ratio 0.5, so the
                                    // center is the segment's midpoint before the offsets are
                                    // added. The clamps keep the shift within the segment when
                                    // ratio exceeds 1.
                                    double ratio = (drawnDist - totalLength * fraction) / segmentLength;
                                    double shiftX = dx * ratio * signX;
                                    if (Math.abs(shiftX) > dx)
                                    {
                                        shiftX = shiftX > 0.0 ? dx : -dx;
                                    }
                                    double shiftY = dy * ratio * signY;
                                    if (Math.abs(shiftY) > dy)
                                    {
                                        shiftY = shiftY > 0.0 ? dy : -dy;
                                    }
                                    if (edgeUI.getOwnerEdge() != null)
                                    {
                                        label.setCenter(boundaryPoint.getX() - shiftX + offsetX.doubleValue(),
                                                        boundaryPoint.getY() - shiftY + offsetY.doubleValue());
                                        label.getLabelUI().draw(g);
                                        // Each label is drawn at most once per paint, on the first
                                        // segment that passes its position.
                                        drawnLabels.set(labelIndex, Boolean.TRUE);
                                        addDirtyRegion(label);
                                        g.setColor(oldColor);
                                    }
                                }
                                labelIndex++;
                            }
                        }
                        // The last drawn bend is kept, so the closing segment to the target starts
                        // there.
                        nextTargetPoint2 = boundaryPoint;
                        endPoint2 = boundaryPoint;
                        first = false;
                    }
                    ind++;
                }
                showArrow = true;
            }
            // define the arrows
            first = first && (edgeUI.getArrowType() & TSEEdgeUI.SOURCE_ARROW) != 0;
            last = showArrow && (edgeUI.getArrowType() & TSEEdgeUI.TARGET_ARROW) != 0;
            boundaryPoint = null;
            // End of the rubberband. With no trailing bends inside the target, the segment is
            // clipped against the target from its positioned anchor or from the cursor. Otherwise
            // it runs from the last drawn point to the earliest inside bend.
            if (targetStartPoint2 == null)
            {
                if (targetAnchor != null &&
                    targetAnchor.isPositioned())
                {
                    TSRect expRect = new TSRect(targetRect);
                    ((TSEGraph)targetNode.getOwnerGraph()).expandedTransformRect(expRect);
                    boundaryPoint = targetAnchor.getPosition(expRect);
                    boundaryPoint = findBoundaryPoint(targetNode, targetConnector,
                                                     targetAnchor, boundaryPoint, endPoint2);
                }
                else
                {
                    // With no target node, findBoundaryPoint returns lastPoint unchanged, so the
                    // rubberband ends at the cursor.
                    boundaryPoint = findBoundaryPoint(targetNode, targetConnector, targetAnchor,
                                                     lastPoint, endPoint2);
                } 
            }
            else
            {
                if (nextTargetPoint2 != null)
                {
                    endPoint2 = nextTargetPoint2;
                }
                boundaryPoint = findBoundaryPoint(targetNode, targetConnector, targetAnchor,
                                                  endPoint2, targetStartPoint2);
            }

            // findBoundaryPoint can return null when the segment misses the shape and there is
            // neither an anchor nor a connector; then no closing segment is drawn.
            if (endPoint2 != null && boundaryPoint != null)
            {
                addDirtyRegion(boundaryPoint, dirtyMargin);
                if (pointsList != null)
                {
                    pointsList.add(endPoint2);
                    pointsList.add(boundaryPoint);
                    drawCurvedPath(graphics, pointsList);
                }
                else
                {
                    TSConstRect dirtyRect = null;
                    // A plain line marks its whole bounding box dirty. With an arrow, only a box
                    // of arrow width and height around the arrowed end is marked; for example,
                    // width 8 and height 6 at (100,50) give (92,44) to (108,56).
                    if (!first && !last)
                    {
                        graphics.drawLine(endPoint2,
                                          boundaryPoint);
                        dirtyRect = new TSConstRect(endPoint2,
                                                    boundaryPoint);
                    }
                    else
                    {
                        edgeUI.drawLineWithArrow(graphics,
                                                 endPoint2.getX(),
                                                 endPoint2.getY(),
                                                 boundaryPoint.getX(),
                                                 boundaryPoint.getY(),
                                                 first, last, true, true);
                        if (first)
                        {
                            dirtyRect = new TSConstRect(
                                (endPoint2.getX() -
                                 edgeUI.getArrowWidth()),
                                (endPoint2.getY() -
                                 edgeUI.getArrowHeight()),
                                (endPoint2.getX() +
                                 edgeUI.getArrowWidth()),
                                (endPoint2.getY() +
                                 edgeUI.getArrowHeight()));
                        }
                        else if (last)
                        {
                            dirtyRect =
                                new TSConstRect(
                                    (boundaryPoint.getX() -
                                     edgeUI.getArrowWidth()),
                                    (boundaryPoint.getY() -
                                     edgeUI.getArrowHeight()),
                                    (boundaryPoint.getX() +
                                     edgeUI.getArrowWidth()),
                                    (boundaryPoint.getY() +
                                     edgeUI.getArrowHeight()));
                        }
                    }
                    double dx = Math.abs(endPoint2.getX() - boundaryPoint.getX());
                    double dy = Math.abs(endPoint2.getY() - boundaryPoint.getY());
                    double segmentLength = Math.sqrt(Math.pow(dx, 2.0) + Math.pow(dy, 2.0));
                    drawnDist += segmentLength;
                    int signX = endPoint2.getX() - boundaryPoint.getX() < 0.0 ? 1 : -1;
                    int signY = endPoint2.getY() - boundaryPoint.getY() < 0.0 ? 1 : -1;
                    if (edgeUI.getOwnerEdge() != null)
                    {
                        Iterator labelIter = edgeUI.getOwnerEdge().labels().iterator();
                        Iterator drawnIter = drawnLabels.iterator();
                        Iterator fracIter = labelFractions.iterator();
                        Iterator offsetXIter = labelOffsetsX.iterator();
                        Iterator offsetYIter = labelOffsetsY.iterator();
                        int labelIndex = 0;
                        while (labelIter.hasNext())
                        {
                            TSEEdgeLabel label = (TSEEdgeLabel)labelIter.next();
                            Boolean drawn = (Boolean)drawnIter.next();
                            Double fraction = (Double)fracIter.next();
                            Double offsetX = (Double)offsetXIter.next();
                            Double offsetY = (Double)offsetYIter.next();
                            if (!drawn && drawnDist >= totalLength * fraction)
                            {
                                double ratio = (drawnDist - totalLength * fraction) / segmentLength;
                                double shiftX = dx * ratio * signX;
                                if (Math.abs(shiftX) > dx)
                                {
                                    shiftX = shiftX > 0.0 ? dx : -dx;
                                }
                                double shiftY = dy * ratio * signY;
                                if (Math.abs(shiftY) > dy)
                                {
                                    shiftY = shiftY > 0.0 ? dy : -dy;
                                }
                                if (edgeUI.getOwnerEdge() != null)
                                {
                                    label.setCenter(boundaryPoint.getX() - shiftX + offsetX.doubleValue(),
                                                    boundaryPoint.getY() - shiftY + offsetY.doubleValue());
                                    label.getLabelUI().draw(g);
                                    drawnLabels.set(labelIndex, Boolean.TRUE);
                                    addDirtyRegion(label);
                                    g.setColor(oldColor);
                                }
                            }
                            labelIndex++;
                        }
                    }
                    addDirtyRegion(dirtyRect);
                }
            }
            // The length drawn in this paint becomes the reference for placing labels in the next
            // one.
            totalLength = drawnDist;
            int resetValue = 0;
            Iterator resetIter = drawnLabels.iterator();
            while (resetIter.hasNext()) {
                resetIter.next();
                drawnLabels.set(resetValue, false);
                resetValue++;
            }
            // Restore the saved graphics state.
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                               oldRenderingHint);
            g.setColor( oldColor );
            g.setStroke(oldStroke);
        }
    }

    /**
     * Checks if the edge is curved and then draws curved path between
     * points in points List.
     */
    private void drawCurvedPath(TSEGraphics graphics, List points) {
        // Does nothing unless the edge UI is curved.
        if (getEdgeUI() instanceof TSECurvedEdgeUI) {
            TSECurvedEdgeUI cEdgeUI = (TSECurvedEdgeUI)getEdgeUI();
            if (points.isEmpty()) {
                graphics.drawLine((TSConstPoint)points.get(0),
                    (TSConstPoint)points.get(points.size() - 1));
            }
            else {
                // draw the Bezier lines
                Stroke prevStroke = graphics.getStroke();
                // Control lines use the UI's control-line stroke; the previous stroke is put back
                // before the curve itself is drawn.
                graphics.setStroke(cEdgeUI.getControlLineStroke());
                // drawCurve takes an array, so the collected points are copied in their drawing
                // order.
                TSConstPoint[] anchor_points = new TSConstPoint[points.size()];
                int cnt = 0;
                for (Iterator polyIt = points.iterator();
                     polyIt.hasNext();) {
                    anchor_points[cnt++] = (TSConstPoint)polyIt.next();
                }
                for (int i = 0; i < (anchor_points.length - 1); i++) {
                    cEdgeUI.drawControlLine(graphics, anchor_points[i],
                        anchor_points[i + 1]);
                }
                graphics.setStroke(prevStroke);
                // draw the curved edge
                cEdgeUI.drawCurve(graphics, anchor_points);
            }
            // draw the edge arrows
            if ((cEdgeUI.getArrowType() & TSEEdgeUI.SOURCE_ARROW)
                != 0) {
                // The arrows read the first two and the last two points, so at least two points
                // are needed. paint always adds two before calling.
                TSConstPoint end = (TSConstPoint)points.get(0);
                TSConstPoint start = (TSConstPoint)points.get(1);
                cEdgeUI.drawArrow(graphics, end.getX(), end.getY(),
                         start.getX(), start.getY(), true, false,
                         true, true);
            }
            if ((cEdgeUI.getArrowType() & TSEEdgeUI.TARGET_ARROW)
                != 0) {
                int size = points.size();
                TSConstPoint end = (TSConstPoint)points.get(size - 1);
                TSConstPoint start = (TSConstPoint)points.get(size - 2);
                cEdgeUI.drawArrow(graphics, end.getX(), end.getY(),
                         start.getX(), start.getY(), true, false,
                         true, true);
            }
        }
    }

    /**
     * Computes the boundary intersection point between a connector and a link to another point.
     * @param node The node.
     * @param connector The connector.
     * @param anchor The anchor to use if no boundary point is found.
     * @param point1 The first point.
     * @param point2 The second point.
     * @return the boundary intersection point between a connector and a link
     *         to another point.
     */
    private TSConstPoint findBoundaryPoint(TSENode node, TSEConnector connector, ProjectiveAnchor anchor,
                                        TSConstPoint point1, TSConstPoint point2)
    {
        TSConstPoint result = null;

        // With no node there is nothing to clip against, which keeps a free end at the given
        // point.
        if (node == null)
        {
            // if the node is null, we have no clipping shape to work with. So
            // just return the first point
            result = point1;
        }
        else
        {
            // Copies are transformed, so the caller's points are left untouched.
            TSPoint tsPoint1 = new TSPoint(point1);
            TSPoint tsPoint2 = new TSPoint(point2);

            TSDGraph graph = (TSEGraph)node.getOwnerGraph();

            TSShape shape = null;
            TSConstRect rect = null;
            if (connector != null)
            {
                shape = connector.getShape();
                rect = connector.getLocalBounds();
            }
            else if (node != null)
            {
                shape = node.getShape();
                rect = node.getLocalBounds();
            }

            // The intersection is computed in the node's local coordinates, to match
            // getLocalBounds. A hit is then mapped back with expandedTransformPoint.
            graph.inverseExpandedTransformPoint(tsPoint1);
            graph.inverseExpandedTransformPoint(tsPoint2);

            TSConstPoint tempPoint = shape.intersection(
                                         tsPoint1.getX(),
                                         tsPoint1.getY(),
                                         tsPoint2.getX(),
                                         tsPoint2.getY(),
                                         rect.getCenterX(),
                                         rect.getCenterY(),
                                         rect.getWidth(),
                                         rect.getHeight());
            TSPoint expandedPoint;
            if (tempPoint != null)
            {
                expandedPoint = new TSPoint(tempPoint);
                graph.expandedTransformPoint(expandedPoint);
            }
            else
            {
                expandedPoint = null;
            }
            result = expandedPoint;

            // Fallbacks when the segment misses the shape: the anchor's position on the expanded
            // bounds (or on the raw bounds when expandedTransformRect returns false), then the
            // connector's center, else null.
            if (result == null)
            {
                if (anchor != null &&
                    shape != null)
                {
                    TSRect expTempRect = new TSRect(rect);
                    // fall back to the untransformed bounds
                    if (!graph.expandedTransformRect(
                            expTempRect))
                    {
                        expTempRect = new TSRect(rect);
                    }
                    result =  anchor.getPosition(expTempRect);
                }
                else if (connector != null)
                {
                    // Not enough info to project points on an anchor, return
                    // the centre of the connector
                    result = connector.getCenter();
                }
                else
                {
                    result = tempPoint;
                }
            }
        }

        return result;
    }

    /**
     * Returns <code>true</code> if an edge can start at the given world point.
     * @param worldPoint the point on the graph where the source is being tested
     * @return <code>true</code> if the point hits a potential source;
     *         <code>false</code> otherwise.
     */
    abstract public boolean possibleSourceAt(TSConstPoint worldPoint);

    /**
     * Categorizes the location of an edge target.
     * The point should be in world coordinates.
     * The possible locations are on top of a member node or point to empty space:
     * <ul> <li>If the location is a node and not a connection point,
     *      then a projective anchor edge can be constructed. </li>
     *         <li>If the location is on a connection point,
     *         then an edge using connection point coordinates can be constructed. </li></ul>
     * @param worldPoint the point on the graph where a drop of the edge is
     * being tested
     * @return <code>true</code> if the point hits a potential target, <code>false</code>
     * otherwise.
     * @see TSEConnector
     * @see #canConnectEdge(TSConstPoint)
     */
    public boolean possibleTargetAt(TSConstPoint worldPoint)
    {
        // The target is cleared first, so a stale target from an earlier call never survives. When
        // no edge is being built this returns false.
        targetNode = null;
        targetConnector = null;
        if (isBuildingEdge())
        {
            // Obtain the top level node at the location of interest (if any).
            TSHitTesting ht = getHitTesting();
            boolean nestedGraphInteractionEnabled =
                new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).
                    isNestedGraphInteractionEnabled();

            // A connector takes precedence over a node; its owner becomes the target node. Both
            // lookups honour the nested-graph interaction preference.
            targetConnector = ht.getConnectorAt(worldPoint, getGraph(),
                                                 nestedGraphInteractionEnabled);

            if (targetConnector == null)
            {
                targetNode = ht.getNodeAt(worldPoint, getGraph(),
                                          nestedGraphInteractionEnabled);
            }
            else
            {
                targetNode = (TSENode)targetConnector.getOwner();
            }
        }
        return targetNode != null;
    }

    /**
     * Returns <code>true</code> if an edge can be constructed from the source to the target nodes.
     * The methods determines this based on the specified world location and the possible
     * target of a member node or a point pointing to empty space:
     * <ul><li>The target is a valid tail or head if it is the same as the source
     *         and if the anchor or connection point locations are different. </li>
     * <li>The target is a valid tail or head if it is a different node from the
     *          source node. </li></ul>
     * @param worldPoint the world location where the edge should connect
     * @return <code>true</code> if it is allowed to form edge from the located point,
     * else <code>false</code>
     * @see TSEConnector
     * @see #possibleTargetAt(TSConstPoint)
     */
    public boolean canConnectEdge(TSConstPoint worldPoint)
    {
        boolean canConnect = false;
        if (isBuildingEdge() && targetNode != null)
        {
            // Any node other than the source is a valid target.
            if (targetNode != sourceNode)
            {
                canConnect = true;
            }
            else // target == source, see if different anchor/connectors
            {
                // Self-loop with a source connector: allowed with a target connector and at least
                // one bend, or with a different connector, or when some bend lies outside the
                // source.
                if (sourceConnector != null)
                {
                    if (targetConnector != null && !bendPoints.isEmpty())
                    {
                        canConnect = true;
                    }
                    else if (targetConnector != null && sourceConnector != targetConnector)
                    {
                        canConnect = true;
                    }
                    else if (!allBendPointsInSource())
                    {
                        canConnect = true;
                    }
                }
                else if (!bendPoints.isEmpty())
                {
                    canConnect = true;
                }
            }
        }
        // On failure both targets are cleared, so callers and canAddBendPoint see no target.
        if (canConnect == false)
        {
            targetConnector = null;
            targetNode = null;
        }
        return canConnect;
    }

    /**
     * This is called by the <code>onMousePressed(MouseEvent)</code> method
     * and is used to initialize the function of the drawn edge object.
     */
    abstract protected void initBuildEdge();

    /**
     * Connects the newly drawn edge.
     */
    abstract public TSEEdge connectEdge();


    //Helpers

    /**
     * Adds a bend location to the drawn edge object.
     */
    public void addBendPoint(TSConstPoint point)
    {
        // Null is rejected. bendPoints is null after cancelAction, resetTool or finalizeTool until
        // a new Vector is set.
        if (point == null)
        {
            throw new IllegalArgumentException("null point");
        }
        bendPoints.add(point);
    }

    /**
     * Returns <code>true</code> if a bend point is allowed.
     * This is the case if:
     * <ul><li>An edge is currently forming.</li>
     * <li>The source was selected using a connection point.</li>
     * <li>The press has ended or a target node was hit.</li>
     * <li>No connector was chosen as a target and
     *     all bend points lie within the source.</li></ul>
     * @return <code>true</code> if adding a bend point is allowed,
     *  <code>false</code> otherwise.
     */
    private boolean canAddBendPoint()
    {
        boolean result = false;

        // Bends inside the source are allowed only with a source connector, no target connector,
        // and every bend so far inside the source. An empty list passes.
        if (isBuildingEdge() && sourceConnector != null && (pressStarted == false || targetNode != null))
        {
            if (targetConnector == null)
            {
                if (allBendPointsInSource())
                {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Returns <code>true</code> if all the bend points are in the source connector or node area.
     * @return <code>true</code> if all the bend points are in the source area;
     *         <code>false</code> otherwise.
     */
    private boolean allBendPointsInSource()
    {
        TSShape connectorShape = null;
        TSConstRect connectorRect = null;
        if (sourceConnector != null)
        {
            connectorShape = sourceConnector.getShape();
            connectorRect = sourceConnector.getLocalBounds();
        }
        else if (sourceNode != null)
        {
            connectorShape = sourceNode.getShape();
            connectorRect = sourceNode.getLocalBounds();
        }

        // An empty bend list counts as all inside. sourceNode must be set whenever bends exist,
        // because its owner graph maps each point.
        boolean result = true;
        for (Iterator iter = bendPoints.iterator(); iter.hasNext();)
        {
            TSPoint bendPos = new TSPoint((TSConstPoint)iter.next());
            TSDGraph tsdGraph = (TSDGraph)sourceNode.getOwnerGraph();
            tsdGraph.inverseExpandedTransformPoint(bendPos);
            if (!connectorShape.contains(bendPos,
                                         connectorRect.getCenterX(),
                                         connectorRect.getCenterY(),
                                         connectorRect.getWidth(),
                                         connectorRect.getHeight()))
            {
                result =  false;
                break;
            }
        }
        return result;
    }

    /**
     * Called from the constructor, so an override runs before the subclass's field initializers.
     */
    public void setCursors()
    {
    }

    public void cancelAction()
    {
        // The dirty region is cleared and the timer and stored event are dropped even when no edge
        // is being built.
        setDirtyRegion(null);
        if (isBuildingEdge())
        {
            buildingEdge = false;
            mouseMoved = false;
            bendPoints = null;
            sourceNode = null;
            if(edgeUI.getOwnerEdge() != null) {
                // Each label's offsets and distance from source are restored from the saved lists
                // in labels() order, and the lists are then emptied. They must hold one entry per
                // label.
                Iterator iter = edgeUI.getOwnerEdge().labels().iterator();
                Iterator iterX = labelOffsetsX.iterator();
                Iterator iterY = labelOffsetsY.iterator();
                Iterator iterFrac = labelFractions.iterator();
                while (iter.hasNext()) {
                    TSEdgeLabel curLabel = (TSEEdgeLabel)iter.next();
                    curLabel.setOffsetX(((Double)iterX.next()).doubleValue());
                    curLabel.setOffsetY(((Double)iterY.next()).doubleValue());
                    curLabel.setDistanceFromSource(((Double)iterFrac.next()).doubleValue());
                }
                labelFractions.clear();
                labelOffsetsX.clear();
                labelOffsetsY.clear();
                getSwingCanvas().drawGraph();
            }

            getSwingCanvas().fastRepaint();
        }

        if (scrollTimer != null &&
            scrollTimer.isRunning())
        {
            scrollTimer.stop();
        }
        setMouseEvent(null);
    }

    /**
     * Resets this tool.
     */
    public void resetTool()
    {
        // reset local data structures
        buildingEdge = false;
        // Unlike finalizeTool, this keeps the connectors, anchorPoint and edgeUI.
        mouseMoved = false;
        bendPoints = null;
        sourceNode = null;
        sourceAnchor = null;
        targetAnchor = null;

        if (getSwingCanvas() != null)
        {
            getSwingCanvas().fastRepaint();
        }

        // clean up timer and last mouse event
        if (scrollTimer != null &&
            scrollTimer.isRunning())
        {
            scrollTimer.stop();
        }
        setMouseEvent(null);

        super.resetTool();
    }


    public void finalizeTool()
    {
        super.finalizeTool();
        if (scrollTimer != null &&
            scrollTimer.isRunning())
        {
            scrollTimer.stop();
        }

        // set local data structure to null
        bendPoints = null;
        sourceNode = null;
        sourceConnector = null;
        sourceAnchor = null;
        anchorPoint = null;
        targetNode = null;
        targetConnector = null;
        targetAnchor = null;
        edgeUI = null;

        // clean up last mouse event and last point
        lastMouseEvent = null;
        lastPoint = null;
    }

    // property read/write methods
    /**
     * Gets the list of bend positions.
     * It returns a vector of points.
     */
    public List getBendPositions()
    {
        // The tool's own Vector is returned, so changes by the caller affect the edge being built.
        return bendPoints;
    }

    public TSENode getSourceNode()
    {
        return sourceNode;
    }

    protected void setSourceNode(TSENode sourceNode)
    {
        this.sourceNode = sourceNode;
    }

    public TSEConnector getSourceConnector()
    {
        return sourceConnector;
    }

    protected void setSourceConnector(TSEConnector sourceConnector)
    {
        this.sourceConnector = sourceConnector;
    }

    public TSENode getTargetNode()
    {
        return targetNode;
    }

    protected void setTargetNode(TSENode targetNode)
    {
        this.targetNode = targetNode;
    }

    public TSEConnector getTargetConnector()
    {
        return targetConnector;
    }

    protected void setTargetConnector(TSEConnector targetConnector)
    {
        this.targetConnector = targetConnector;
    }

    public TSConstPoint getLastPoint()
    {
        return lastPoint;
    }

    /**
     * Sets the last point, the current position of the mouse.
     * @param point The last point.
     */
    protected void setLastPoint(TSConstPoint point)
    {
        this.lastPoint = point;
    }

    public List getPointList()
    {
        // Same live Vector as getBendPositions.
        return bendPoints;
    }

    protected void setPointList(Vector pointList)
    {
        this.bendPoints = pointList;
    }

    public MouseEvent getMouseEvent()
    {
        return lastMouseEvent;
    }

    /**
     * Sets a new mouse event.
     * @param value The new mouse event.
     */
    protected void setMouseEvent(MouseEvent value)
    {
        lastMouseEvent = value;
    }

    public boolean isBuildingEdge()
    {
        return buildingEdge;
    }

    public void setBuildingEdge(boolean buildingEdge) {
        this.buildingEdge = buildingEdge;
    }        

    public TSEEdgeUI getEdgeUI() {
        return edgeUI;
    }

    public void setEdgeUI(TSEEdgeUI edgeUI) {
        // Must be set before an edge is built, since paint and cancelAction use it directly.
        this.edgeUI = edgeUI;
    }
}
