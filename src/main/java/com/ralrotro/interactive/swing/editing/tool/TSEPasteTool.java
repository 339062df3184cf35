package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.canvas.rendering.TSRenderingManager;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.interactive.TSHitTesting;
import com.ralrotro.interactive.command.editing.TSEPasteCommand;
import com.ralrotro.interactive.editing.control.TSCutCopyPasteControl;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.licensing.LicenseChecker;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.option.TSOptionData;
import com.ralrotro.util.FeatureKeys;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.List;

/**
 * Provides interactive paste tool.
 */
public class TSEPasteTool
        extends TSEWindowInputTool
{
    /**
     * Last mouse position.
     */
     TSPoint lastPosition;
     
    /**
     * Target object to paste in.
     */
    TSGraphObject targetObject;
    
    /**
     * Cut, copy, paste control. 
     */
    TSCutCopyPasteControl cutCopyPasteControl;
    
    /**
     * Service input data.
     */
    TSServiceInputData serviceInputData;

    /**
     * To know if the paste operation is canceled.
     */
     boolean cancelled;
    /**
     * The default constructor. 
     */
    public TSEPasteTool()
    {        
        // check license key
        LicenseChecker.checkFeature(FeatureKeys.PASTE_TOOL);
        setDefaultCursor(TSECursorManager.getCursor("Paste.32x32", Cursor.HAND_CURSOR));
        setActionCursor(TSECursorManager.getCursor("Paste.32x32", Cursor.HAND_CURSOR));
    }
    
    /**
     * This default initialization method. 
     */
    protected void init()
    {
        super.init();
        
        // serviceInputData is not cleared here, so a value set before init survives it.
        cutCopyPasteControl = null;
        targetObject = null;
        
        // Allocated once here and then updated in place with setLocation. getLastPosition returns
        // this same instance.
        lastPosition = new TSPoint();
        
        cancelled = false;
    }

    /**
     * When the left mouse button is pressed, the paste position
     * and the target object are determined and the clipboard
     * graph manager is fetched.
     *
     * @param ePtr related information MouseEvent object
     */
    public void onMousePressed(MouseEvent ePtr) 
    {
        // Only a left press that is not a popup trigger starts a paste. Any other press goes to
        // the superclass.
        if((ePtr.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && !ePtr.isPopupTrigger())
        { //pressed left mouse
            if(!cancelled)
            {
                TSConstPoint pos = getWorldPoint(ePtr);
                lastPosition.setLocation(pos);
                
                // The control is cached here. Paint and onMouseReleased do nothing while it is
                // still null, so no preview or commit happens before a left press.
                cutCopyPasteControl = getSwingCanvas().getCutCopyPasteControl();
                try
                {
                    // serviceInputData is passed as it stands and is null if setServiceInputData
                    // was never called.
                    cutCopyPasteControl.fetchClipboardGraphManager(serviceInputData);
                }
                catch (IOException ioe)
                {
                    TSSystem.println("Can not fetch Clipboard Graph Manager", 2);
                    cancelAction();
                }
                
                // to get the hit testing for cut paste
                TSHitTesting hitTesting = getHitTesting();
                
                TSEditingToolPreferenceTailor prefTailor = new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData());
                boolean nestedGraphInteraction = prefTailor.isNestedGraphInteractionEnabled();
                
                // check if we are hitting nested graph
                TSEGraph targetGraph = getGraph();
                // With nested interaction off, the target graph stays the top-level graph even
                // when the point lies inside a nested graph.
                if(nestedGraphInteraction)
                {
                    targetGraph = hitTesting.getGraphAt(pos, getGraph());
                }
    
                // get hit objects
                targetObject = (TSGraphObject)hitTesting.getGraphObjectAt(pos, getGraph(), nestedGraphInteraction);
                
                // When nothing is hit, the paste goes into the graph found above, so targetObject
                // is never null after a non-cancelled left press.
                if(targetObject == null)
                {
                    targetObject = targetGraph;
                }
            }
        } 
        else
        {
            super.onMousePressed(ePtr);
        }
    }
    
    /**
     * Handles the mouse dragged with notifcation.
     * 
     * @param se Mouse event.
     */
    public void onMouseDragged(MouseEvent se)    {
        
        if(!cancelled)
        {        
            TSConstPoint pos = getWorldPoint(se);
            lastPosition.setLocation(pos);
                
            // The fast repaint runs only when updateVisibleArea returns false, so the preview
            // follows the mouse.
            if(!updateVisibleArea(pos, true))
            {
                getSwingCanvas().fastRepaint();
            }
        }
    }

    /**
     * Handles the mouse up.
     * 
     * @param se MouseEvent
     */
    public void onMouseReleased(MouseEvent se)
    {
        if((se.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && !se.isPopupTrigger())
        {
            // A commit needs an earlier left press that set the control. A release without one
            // does nothing.
            if(!cancelled && cutCopyPasteControl != null)
            {
                TSConstPoint pos = getWorldPoint(se);
                lastPosition.setLocation(pos);
                
                commitPasteOperation();
    
                // cancelAction marks the tool cancelled so later events and paint are ignored
                // until resetTool runs.
                getToolManager().setActiveTool(getToolManager().getDefaultTool());
                cancelAction();
            }
        } 
        else
        {
            // A right-button release cancels the paste without committing.
            if((se.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
            {
                cancelAction();
            }
            else
            {
                super.onMouseReleased(se);
            }
        }
    }

    /**
     * Ignores mouse movement.
     *
     * @param se Mouse event.
     */
    public void onMouseMoved(MouseEvent se)
    {
    }
        
    /**
     * Cancels any action performed by the tool.
     */
    public void cancelAction()
    {        
        // The guard makes repeated cancels a no-op, so the tool switch happens once per
        // cancellation.
        if(!cancelled)
        {
            cancelled = true;
            getToolManager().setActiveTool(getToolManager().getDefaultTool());
        }
    }

    
    /**
     * Re-inits the state of the tool so that it can be used again.
     */
    public void resetTool()
    {
        // Clearing the flag lets the tool accept presses again.
        cancelled = false;
        super.resetTool();
    }
    
    /**
     * Performs the paste command.
     */
    protected void commitPasteOperation()
    {
        // The event context is switched to this tool's context only around the command and is
        // restored afterwards.
        int saveContext = getEventManager().getContext();
        getEventManager().setContext(getEventContext());
        
        TSSwingCanvas swcanvas = getSwingCanvas();
        Cursor oldCursor = swcanvas.showWaitCursorOnInnerCanvas();
        
        swcanvas.getCommandManager().transmit(newPasteCommand(targetObject, cutCopyPasteControl, lastPosition, serviceInputData));

        swcanvas.setCursorOnInnerCanvas(oldCursor);

        getEventManager().setContext(saveContext);
    }

    
    /**
     * The method which paints the pasted (in rubberband) items.
     * This is for preview only.
     *
     * @param g TSEGraphics context.
     */
    public void paint(TSEGraphics g)
    {
        if(cancelled || cutCopyPasteControl == null)
        {
            return;
        }
        
        // get pref tailor
        TSRenderingPreferenceTailor rpt = new TSRenderingPreferenceTailor(
            getSwingCanvas().getPreferenceData());

        TSConstPoint zoomCenter = new TSPoint();

        // Exactly one flag is set, matching the target type, in the same order as the drawing
        // branches below. For any other target type, zoomCenter stays the freshly constructed
        // point.
        if(targetObject instanceof TSEGraph)
        {
            zoomCenter = cutCopyPasteControl.getCenterOfClipboardGraph(true, false, false, false);
        }
        else if(targetObject instanceof TSEEdge)
        {
            zoomCenter = cutCopyPasteControl.getCenterOfClipboardGraph(false, true, false, false);
        }
        else if(targetObject instanceof TSENode)
        {
            zoomCenter = cutCopyPasteControl.getCenterOfClipboardGraph(false, false, true, false);
        }
        else if(targetObject instanceof TSEConnector)
        {
            zoomCenter = cutCopyPasteControl.getCenterOfClipboardGraph(false, false, false, true);
        }

        // get transform and set center
        TSTransform transform = new TSTransform(0,0,1,1);
        // Working on a copy leaves the transform of g unchanged for the rest of the canvas
        // painting.
        transform.copy(g.getTSTransform());
        // Offsets the world by the clipboard center minus the mouse position so the preview is
        // placed at the mouse. For example, center (100, 50) and mouse (30, 20) give a shift of
        // (70, 30).
        transform.moveWorldBy(zoomCenter.getX() - lastPosition.getX(), zoomCenter.getY() - lastPosition.getY());
        // get graphics from canvas and set the center
        TSEGraphics graphics = g.deriveGraphics(transform);

        // get rendering manager
        TSRenderingManager rm = getSwingCanvas().newRenderingManager(graphics);

        if(targetObject instanceof TSEGraph)
        {
            TSGraph clipboardGraph = (TSEGraph)cutCopyPasteControl.getClipboardGraph();
                     
            // draw nodes
            TSENode demoNode = (TSENode)cutCopyPasteControl.getDemoNode();
            for(TSENode node : (List<TSENode>)clipboardGraph.nodes())
            {
               // The demo node and demo edge are held by the control next to the clipboard
               // content. They are skipped so only the other clipboard objects are previewed.
               if (node != demoNode)
               {
                  rm.draw(node, rpt);
               }
            }  
            
            // drawedges
            TSEEdge demoEdge = (TSEEdge)cutCopyPasteControl.getDemoEdge();
            for(TSEEdge edge : (List<TSEEdge>)clipboardGraph.edges())
            {
                if (edge != demoEdge)
                {
                   rm.draw(edge, rpt);
                }
            }
        }
        else if(targetObject instanceof TSEEdge)
        {
            // When pasting onto an edge, node or connector, only the labels of the matching demo
            // object are previewed.
            for(TSEEdgeLabel lbl : (List<TSEEdgeLabel>)cutCopyPasteControl.getDemoEdge().labels())
            {
                rm.draw(lbl);
            }
        }
        else if(targetObject instanceof TSENode)
        {
            for(TSENodeLabel lbl : (List<TSENodeLabel>)cutCopyPasteControl.getDemoNode().labels())
            {
                rm.draw(lbl);
            }
        }
        else if(targetObject instanceof TSEConnector)
        {
            for(TSEConnectorLabel lbl : (List<TSEConnectorLabel>)cutCopyPasteControl.getDemoConnector().labels())
            {
                rm.draw(lbl);
            }
        }
    }
    
    public TSCutCopyPasteControl getCutCopyPasteControl()
    {
        return cutCopyPasteControl;
    }
    
    public TSPoint getLastPosition()
    {
        return lastPosition;
    }

    public TSGraphObject getTargetObject()
    {
        return targetObject;
    }
    
    /**
     * Overriding method for event contexts.
     * 
     * @return context for paste events.
     */
    public int getEventContext()
    {
        return 8;
    }
        
    
    public TSServiceInputData getServiceInputData()
    {
        return serviceInputData;
    }

    
    public void setServiceInputData(TSServiceInputData serviceInputData)
    {
        this.serviceInputData = serviceInputData;
    }
   
    
  
    /**
     * Non-public method called to finalize the object. 
     */
    public void finalizeTool()
    {
        super.finalizeTool();
        
        // After this, lastPosition is null, so init must run before the tool handles mouse events
        // again.
        cutCopyPasteControl = null;
        lastPosition = null;
        targetObject = null;
        serviceInputData = null;
    }
    /**
     * Gets a new paste command with the given parameters.
     *
     * @param graphObject1 destination of pasted objects
     * @param cutCopyPasteControl1 cut, copy, paste control.
     * @param lastPosition1 last current position
     * @param optionData service data
     * @return a new paste command.
     */
    protected TSEPasteCommand newPasteCommand(TSGraphObject graphObject1, TSCutCopyPasteControl cutCopyPasteControl1, TSPoint lastPosition1, TSOptionData optionData)
    {
        // commitPasteOperation always builds its command through this method, so subclasses can
        // supply a different command.
        return new TSEPasteCommand(graphObject1, cutCopyPasteControl1, lastPosition1, optionData);
    }

}
