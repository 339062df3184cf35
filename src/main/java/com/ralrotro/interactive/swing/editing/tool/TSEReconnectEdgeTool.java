package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.ClippingAnchor;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSEPNode;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.interactive.TSHitTesting;
import com.ralrotro.interactive.command.editing.TSEReconnectEdgeCommand;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.tool.TSChildTool;
import com.ralrotro.licensing.LicenseChecker;
import com.ralrotro.util.FeatureKeys;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Provides reconnect edge creation.  This tool is resposible for reconnecting
 * an edge to either a connector or node. This tool utilizes build edge tool.
 *
 * @see TSEBuildEdgeTool
 */
public class TSEReconnectEdgeTool
        extends TSEBuildEdgeTool implements TSChildTool
{
    /**
     * Edge being reconnected.
     */
     com.ralrotro.graphicaldrawing.TSEEdge edge;

    /**
     * Old graph containing the edge being reconnected.
     */
     com.ralrotro.graphicaldrawing.TSEGraph oldGraph;

    /**
     * Old node disconnected from <code>edge</code>.  Null if this not a node
     * reconnection.
     */
     com.ralrotro.graphicaldrawing.TSENode oldNode;

    /**
     * Old connector disconnected from <code>edge</code>.  Null if this not a
     * connector connection.
     */
     com.ralrotro.graphicaldrawing.TSEConnector oldConnector;

    /**
     * New node connected to <code>edge</code>.  Null if this not a node
     * reconnection.
     */
     com.ralrotro.graphicaldrawing.TSENode newNode;

    /**
     * Orginal edge bend points.  This can be different than the one stored
     * in <code>TSEEdge</code>.
     */
     java.util.Vector originalBendPoints;

    /**
     * flag indicating if the source on the edge is being reconnected --
     * <code>true</code> if the source is being reconnected, and
     * <code>false</code> the target is being reconnected.
     */
     boolean reconnectingSource = false;

    /**
     * The parent tool. When this tool is a child of other tool and finishes,
     * it calls back the parent tool.
     */
     com.ralrotro.interactive.swing.tool.TSEWindowTool parentTool = null;

    /**
     * Default constructor.
     */
     public TSEReconnectEdgeTool()
    {
       // check license key
       LicenseChecker.checkFeature(FeatureKeys.RECONNECT_EDGE_TOOL);
    }

    /**
     * Default initialization method.
     */
    protected void activate()
    {
        super.activate();
    }
    
    /**
     * Returns the parent tool. When this tool is a child of other tool and finishes,
     * it calls back the parent tool.
     * 
     * @return the parent tool
     */
     public com.ralrotro.interactive.swing.tool.TSEWindowTool getParentTool()
    {
        return parentTool;
    }
    
    /**
     * Sets the parent tool. When this tool is used to finish the building of
     * a parent tool, that tool needs to be set here.
     * 
     * @param tool parent tool to be set.
     */
     public void setParentTool(com.ralrotro.interactive.swing.tool.TSEWindowTool tool)
    {
        parentTool = tool;
    }

    /**
     * Overrides the super class by checking the request to
     * cancel the tool by using the right mouse button.
     *
     * @param se Mouse event.
     */
     public void onMouseReleased(java.awt.event.MouseEvent se)
    {        
        // A right-button release cancels the reconnection, which reinserts the edge.
        if((se.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
        {
            cancelAction();
        }
        else
        {
            super.onMouseReleased(se);
        }
    }

    /**
     * Overrides the super class by finalizing the tool when, while not
     * reconnecting, the mouse is not close to an end point of an edge.
     *      
     * @param se Mouse event.
     */
     public void onMouseMoved(MouseEvent se)
    {
        // While not reconnecting, the tool finalizes itself once the mouse is off every edge or
        // farther than the reconnect sensitivity from the nearer end.
        if(!isReconnecting()) {
            TSConstPoint pos = getNonalignedWorldPoint(se);
            TSHitTesting hitTesting = getHitTesting();
            
            TSEditingToolPreferenceTailor prefTailor = new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData());
            boolean nestedGraphInteraction = prefTailor.isNestedGraphInteractionEnabled();
            
            TSEObject ttpObject = hitTesting.getGraphObjectAt(pos, getGraph(), nestedGraphInteraction);
            
            if (!(ttpObject instanceof TSEEdge)) {
                finalizeTool();
            } else{
                   // distanceFromEndPoint also sets reconnectingSource, so hovering decides which
                   // end will be moved.
                   if (distanceFromEndPoint((TSEEdge)ttpObject, pos) > getMaxDistanceFromNode()) {
                       finalizeTool();
                   }
            }
        } else {
            super.onMouseMoved(se);
        }
    }

    /**
     * When graphics needs to be drawn, the parent form will call this
     * method. The parent form also creates and passes instance of
     * TSEGraphics object.
     *
     * @param g TSEGraphics context.
     */
     public void paint(TSEGraphics g)
    {
        if(isReconnecting()) {
            // The inherited build state is rewritten so the superclass draws the rubber band from
            // the fixed target end. Every field is then restored, so the save and restore must
            // stay paired.
            TSEConnector sourceConnectorOld = super.sourceConnector,
                          targetConnectorOld = super.targetConnector;
            TSENode sourceNodeOld = super.sourceNode,
                    targetNodeOld = super.targetNode;
            TSConstPoint anchorPointOld = anchorPoint,
                          lastPointOld = lastPoint;
            
            // When the target is being reconnected, the inherited state already runs from the
            // fixed source, so no swap is needed.
            if (reconnectingSource) {
                super.sourceConnector = null;
                super.sourceNode = null;
                super.targetNode = (com.ralrotro.graphicaldrawing.TSENode)edge.getTargetNode();
                super.targetConnector = (com.ralrotro.graphicaldrawing.TSEConnector)edge.getTargetConnector();
                // The mouse point becomes the anchor, and the line runs to the fixed target: the
                // node center when there is no connector, otherwise the edge's target point.
                anchorPoint = lastPoint;
                if (super.targetConnector == null) {
                    lastPoint = super.targetNode.getCenter();
                }
                else {
                    lastPoint = edge.getTargetPoint();
                }
            }
            
            super.paint(g);
            
            super.sourceNode = sourceNodeOld;
            super.targetNode = targetNodeOld;
            super.sourceConnector = sourceConnectorOld;
            super.targetConnector = targetConnectorOld;
            anchorPoint = anchorPointOld;
            lastPoint = lastPointOld;            
         }
    }

    /**
     * This function checks if there's a edge to start a new
     * edge from, given a possible starting point.
     * 
     * @param point the point on the node.
     *
     * @return true if point is on a edge, otherwise false.
     */
     public boolean possibleSourceAt (TSConstPoint point)
    {
        // While reconnecting, edge is left as it is, so the method reports whether an edge is
        // being reconnected.
        if(!isReconnecting()) 
        {
            TSHitTesting hitTesting = getHitTesting();
            
            TSEditingToolPreferenceTailor prefTailor = new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData());
            boolean nestedGraphInteraction = prefTailor.isNestedGraphInteractionEnabled();
            
            // Meta edges are rejected by resetting edge to null, so the method returns false for
            // them.
            edge = hitTesting.getEdgeAt(point,getGraph(), nestedGraphInteraction);            
            
            if(edge != null) {
                if (edge.isMetaEdge())
                    edge = null;
                else
                {
                    // Called for its side effect of choosing which end to reconnect. The returned
                    // distance is not used here.
                    distanceFromEndPoint(edge, point);
                    // The end that is not being reconnected serves as the
                    // fixed source of the edge being built.
                    if (isReconnectingSource()) {
                       super.sourceNode = (com.ralrotro.graphicaldrawing.TSENode)edge.getTargetNode();
                       super.sourceConnector = (com.ralrotro.graphicaldrawing.TSEConnector)edge.getTargetConnector();
                    }else{
                       super.sourceNode = (com.ralrotro.graphicaldrawing.TSENode)edge.getSourceNode();
                       super.sourceConnector = (com.ralrotro.graphicaldrawing.TSEConnector)edge.getSourceConnector();
                    }
                }
               
            }
        }
        return (edge != null);
    }

    /**
     * Overriding method used to find any target element of edge.
     *
     * @param point TSConstPoint position.
     *
     * @return true if there is a elements in the given position,
     * otherwise false.
     */
     public boolean possibleTargetAt (TSConstPoint point)
    {
        boolean possible = super.possibleTargetAt(point);

        if (possible)
        {
            TSHitTesting hitTesting = getHitTesting();
            
            TSEditingToolPreferenceTailor prefTailor = new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData());
            boolean nestedGraphInteraction = prefTailor.isNestedGraphInteractionEnabled();
            
            // The connector under the point replaces whatever the superclass stored, and is null
            // when none is hit. newNode records the node found by the superclass.
            super.targetConnector = hitTesting.getConnectorAt(point, getGraph(), nestedGraphInteraction);
            newNode = super.targetNode;
        }
        return possible;
    }

    /**
     * Overrides the parent implementation by initializing the <code>bendPoints</code>
     * and other attributes.
     */
     protected void initBuildEdge()
    {        
        setEdgeUI(edge.getEdgeUI());
        edge.setSelected(true);
        antialiased = getEdgeUI().isAntiAliasingEnabled();
        
        dirtyMargin = Math.max(getEdgeUI().getArrowHeight (), getEdgeUI().getArrowWidth());

        // Two separate Vectors are filled with the same path node centers. Edits to bendPoints
        // leave originalBendPoints intact for the no-change check in connectEdge and for the
        // command.
        super.bendPoints = new Vector();
        originalBendPoints = new Vector ();
        
        Iterator pathNodesIter = edge.pathNodes().iterator();
    
        TSGNode pn;
        while(pathNodesIter.hasNext())
        {
            pn = (TSEPNode)pathNodesIter.next();
            originalBendPoints.add(pn.getCenter());
            super.bendPoints.add(pn.getCenter());
        }
        oldGraph = (com.ralrotro.graphicaldrawing.TSEGraph)edge.getOwnerGraph();
       
        if(isReconnectingSource()){
            oldNode = (com.ralrotro.graphicaldrawing.TSENode)edge.getSourceNode();
            oldConnector = (com.ralrotro.graphicaldrawing.TSEConnector)edge.getSourceConnector();
            // When the source is moved, the target keeps its clipping anchor. Otherwise the source
            // keeps it, and the drag anchor starts at the source node center, or at its clipping
            // point when the edge has a source connector.
            targetAnchor =  new ClippingAnchor(edge.getTargetClipping());                                          
        }else{
            oldNode = (com.ralrotro.graphicaldrawing.TSENode)edge.getTargetNode();
            oldConnector = (com.ralrotro.graphicaldrawing.TSEConnector)edge.getTargetConnector();
            sourceAnchor =  new ClippingAnchor(edge.getSourceClipping());
           if(edge.getSourceConnector()==null)
                 anchorPoint = ((TSENode)edge.getSourceNode()).getCenter();
           else
                 anchorPoint = edge.getSourceClippingPoint();
        }                           
        addDirtyRegion(oldNode);
        addDirtyRegion(edge);

        TSEdgeLabel edgeLabel;
        Iterator edgeLabelsIter = edge.labels().iterator();
        while(edgeLabelsIter.hasNext()) {            
            edgeLabel = (com.ralrotro.graphicaldrawing.TSEEdgeLabel)edgeLabelsIter.next();
            // One entry is recorded per label, in label order. connectEdge reads them back with
            // parallel iterators, so the three lists must match the label list in length and
            // order.
            labelFractions.add(new Double(edgeLabel.getDistanceFromSource()));
            labelOffsetsX.add(new Double(edgeLabel.getOffsetX()));
            labelOffsetsY.add(new Double(edgeLabel.getOffsetY()));
        }
        totalLength = edge.length();
        
        // The building flag is set only while the edge is removed and the canvas redrawn.
        edge.setBuildingEdge (true);
        
        boolean isFiringEvents= getEventManager().isFiringEvents();
        // The edge is removed with events off so the temporary removal is not reported. The
        // previous firing state is restored afterwards.
        getEventManager().setFireEvents(false);
        oldGraph.remove(edge);
        getSwingCanvas().getGraphManager().getEventManager().setFireEvents(isFiringEvents);
        
        addDirtyRegion(edge);
        
        getSwingCanvas().drawGraph();
        getSwingCanvas().fastRepaint();
        
        edge.setBuildingEdge (false);
    }

    /**
     * Adds point to the list of points from the source to the
     * location of the current mouse position.
     *
     * @param point The location of the point.
     */
     public void addBendPoint(TSConstPoint point)
    {
        if(point == null)
            throw new IllegalArgumentException("null point");
      
        
        // Reconnecting the source builds the path from the fixed target, so new points are
        // prepended to keep bendPoints in source-to-target order.
        if (isReconnectingSource()) super.bendPoints.add(0,point);
        else super.bendPoints.add(point);
    }
    

    /**
     * Reconnects the edge once the new end has been defined.
     * 
     * @return the reconnected edge.
     */
     public com.ralrotro.graphicaldrawing.TSEEdge connectEdge()
    {
        int context = getEventManager().getContext();
        getEventManager().setContext(getEventContext());

        boolean executeReconnect = true;

        // When path, node and connector are all unchanged, no command is sent and the edge is only
        // reselected.
        if(super.bendPoints.equals(originalBendPoints) && newNode == oldNode && targetConnector == oldConnector)
        {
            executeReconnect = false; // no change occured, so no command to do
            edge.setSelected(true);
        }
        
        boolean isFiringEvents;
        java.util.Iterator edgeLabelsIter = edge.labels().iterator();
        
        java.util.Iterator ait = labelFractions.iterator();
        java.util.Iterator aitx = labelOffsetsX.iterator();
        java.util.Iterator aity = labelOffsetsY.iterator();
      
        com.ralrotro.graphicaldrawing.TSEEdgeLabel el;
        
        while(edgeLabelsIter.hasNext())
        {            
            el = (com.ralrotro.graphicaldrawing.TSEEdgeLabel)edgeLabelsIter.next();
                       
            // Each label gets back the distance and offsets saved in initBuildEdge.
            el.setDistanceFromSource(((Double)ait.next()).doubleValue());
            el.setOffsetX(((Double)aitx.next()).doubleValue());
            el.setOffsetY(((Double)aity.next()).doubleValue());
        }

        
        
        if(executeReconnect)
        {
            com.ralrotro.interactive.command.editing.TSEReconnectEdgeCommand command =
                newReconnectEdgeCommand(edge, newNode, targetConnector, isReconnectingSource(), bendPoints, originalBendPoints);
            getSwingCanvas().getCommandManager().transmit(command);
        } 

        // reinsert edge if necessary
        if(!edge.isOwned())
        {
            // If the edge is not owned by any graph after the command, or when no command ran, it
            // is reinserted into its old graph with events off.
            isFiringEvents = getEventManager().isFiringEvents();
            getEventManager().setFireEvents(false);
            oldGraph.insert(edge);
            getEventManager().setFireEvents(isFiringEvents);
            getSwingCanvas().drawGraph();
            getSwingCanvas().fastRepaint();
        }
        getEventManager().setContext(context);

        // Per-edge state is cleared so the next reconnect starts fresh; the edge is kept for the
        // return value.
        com.ralrotro.graphicaldrawing.TSEEdge reconnectedEdge = edge;
        super.bendPoints = null;
        super.sourceNode = null;
        super.sourceConnector = null;
        sourceAnchor = null;
        targetAnchor = null;
        super.targetNode = null;
        super.targetConnector = null;
        edge = null;
        originalBendPoints = null;
        oldNode = null;
        oldConnector = null;
        newNode = null;
        labelFractions.clear();
        labelOffsetsX.clear();
        labelOffsetsY.clear();

        finalizeTool();
        return reconnectedEdge;
    }
    
    /**
     * Returns how far the last point is from the two endpoints of the edge, and
     * determines whether it's closer to the source or target.
     * 
     * @param edge an edge.
     * @param currPoint the point on the edge.
     *
     * @return minDist double value of the distance.
     */
     public double distanceFromEndPoint(com.ralrotro.graphicaldrawing.TSEEdge edge, TSConstPoint currPoint)
    {
        if(edge == null || currPoint == null)
            throw new IllegalArgumentException("null edge or currPoint");
        
        double distTarg, distSrc;
        double lastx = edge.getTargetClippingPoint().getX();
        double lasty = edge.getTargetClippingPoint().getY();
        // Euclidean distance. For example, a clipping point at (3, 4) and a current point at (0,
        // 0) give 5.
        distTarg = Math.sqrt((lastx-currPoint.getX())*(lastx-currPoint.getX()) +
                                      (lasty-currPoint.getY())*(lasty-currPoint.getY()));

        lastx = edge.getSourceClippingPoint().getX();
        lasty = edge.getSourceClippingPoint().getY();
        distSrc = Math.sqrt((lastx-currPoint.getX())*(lastx-currPoint.getX()) +
                                      (lasty-currPoint.getY())*(lasty-currPoint.getY()));
        // Ties go to the source. For example, distances of 5 and 5 set reconnectingSource to true.
        if (distTarg < distSrc)
        {
           reconnectingSource = false;
           return distTarg;
        }
        else
        {
           reconnectingSource = true;
           return distSrc;
        }
    }

    /**
     * Set the max distance from node.
     * 
     * @param distance distance to be set.
     */
     protected void setMaxDistanceFromNode(double distance)
    {
       // Only strictly positive values are stored. The value goes into the canvas preference data,
       // which getMaxDistanceFromNode reads back.
       if (distance > 0)
       {
          TSEditingToolPreferenceTailor prefTailor = new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData());
          prefTailor.setReconnectEdgeSensitivity(distance);
       }
       else
          throw new IllegalArgumentException("maxDistanceFromNode <= 0");
    }

    /**
     * Set the tool cursors.
     */
     public void setCursors()
    {
        setDefaultCursor(TSECursorManager.getCursor("ReconnectEdge.32x32", Cursor.CROSSHAIR_CURSOR));
        setActionCursor(TSECursorManager.getCursor("ReconnectEdge.32x32", Cursor.CROSSHAIR_CURSOR));
    }  
    
    /**
     * Reinserts the edge removed by this tool and cancels the action.
     */     
     public void cancelAction()
    {
        // A non-null edge is put back into oldGraph with events off before the state is cleared.
        if(edge != null) {
                    
            boolean isFiringEvents = getEventManager().isFiringEvents();
            getEventManager().setFireEvents(false);
            oldGraph.insert(edge);
            getEventManager().setFireEvents(isFiringEvents);
            getSwingCanvas().drawGraph();
        }
        super.targetNode = null;
        super.targetConnector = null;
        edge = null;
        originalBendPoints = null;
        oldNode = null;
        oldConnector = null;
        newNode = null;

        // The superclass cancel runs after the fields here are cleared, and then the tool is
        // finalized.
        super.cancelAction();
        finalizeTool();
    }
    
    /**
     * Check if building edge.
     *
     * @return true if building edge, otherwise false.
     */
     public boolean isReconnecting()
    {
        // Reconnecting is the superclass's building-edge state.
        return isBuildingEdge();
    }

        
    /**
     * Get current edge being reconnected.
     * 
     * @return an edge.
     */
     public com.ralrotro.graphicaldrawing.TSEEdge getEdge() 
    { 
        return edge;
    }
    
    /**
     * Get the old graph.
     * 
     * @return old graph.
     */
     public com.ralrotro.graphicaldrawing.TSEGraph getOldGraph()
    {
        return oldGraph;
    }

    /**
     * Get the old node.
     * 
     * @return a node.
     */
     public com.ralrotro.graphicaldrawing.TSENode getOldNode() 
    { 
        return oldNode;
    }

    /**
     * Get old connector.
     * 
     * @return the connector.
     */
     public com.ralrotro.graphicaldrawing.TSEConnector getOldConnector() 
    { 
        return oldConnector;
    }

    /**
     * Get new node.
     * 
     * @return the node.
     */
     public com.ralrotro.graphicaldrawing.TSENode getNewNode() 
    { 
        return newNode;
    }

    /**
     * Get new connector.
     * 
     * @return the connector.
     */
     public com.ralrotro.graphicaldrawing.TSEConnector getNewConnector() 
    { 
        return targetConnector;
    }

    /**
     * Get the max distance from node
     * 
     * @return max distance from node.
     */
     protected double getMaxDistanceFromNode()
    {
       TSEditingToolPreferenceTailor prefTailor = new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData());
       return prefTailor.getReconnectEdgeSensitivity();
    }

    /**
     * Check if reconnecting to source.
     * 
     * @return true if reconnecting, otherwise false.
     */
     public boolean isReconnectingSource()
    {
     return reconnectingSource;
    }
    
    /**
     * Overriding method for event contexts.
     * 
     * @return context for reconnect edge events.
     */
     public int getEventContext()
    {
        return 7;
    }
    
    /**
     * Non-public method called to finalize the object.
     */
     public void finalizeTool()
    {
        super.finalizeTool();
        
        edge = null;
        oldNode = null;        
        oldGraph = null;        
        newNode = null;        
        oldConnector = null;        
        originalBendPoints = null;
        // Finalizing also drops the parent tool, so setParentTool must be called again before the
        // next use as a child tool.
        parentTool = null;
        scrollTimer = null;
    }
    /**
     * Gets a new reconnect edge command with the given parameters.
     *
     * @param edge edge reconnected
     * @param newNode new node which edge is reconnected to
     * @param newConnector new connector which edge is reconnected to
     * @param reconnectingSource true if reconnecting source, otherwise false.
     * @param bendPoints path through which edge will be reconnected
     * @param originalBendPoints original bend points for undo and release check
     * @return a reconnect edge command.
     */
    protected TSEReconnectEdgeCommand newReconnectEdgeCommand(TSEEdge edge, TSENode newNode, TSEConnector newConnector, boolean reconnectingSource, List bendPoints, List originalBendPoints)
    {
        return new TSEReconnectEdgeCommand(edge, newNode, newConnector, reconnectingSource, bendPoints, originalBendPoints);
    }

}
