/*
 * Adds a label with given text to a node as an undoable command that listeners can veto, placing
 * it at a center point or by a named offset. doAction first snapshots the margins of the nested
 * graphs found from the main display graph. It then builds the label with events off, detaches it,
 * and re-inserts it only if no listener vetoes the change event. The label gets a UI copy and is
 * selected after selectAll(false). undoAction removes it and restores the snapshot, redoAction
 * reinserts the same label, and undoCleanup disposes it once it has no owner.
 */
package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.ui.TSELabelUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseCheck;
import com.ralrotro.util.FeatureCodes;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class TSEAddNodeLabelCommand extends TSCommand {

    /**
     * Used only when useCenter is true. The offset constructor leaves x and y at 0.0, which getX
     * and getY then return.
     */
    double x;
    double y;
    /**
     * Used only when useCenter is false, as the name passed to setOffset.
     */
    String offsetName;
    double offsetValue;
    boolean useCenter;
    /**
     * Stored on the label through setTag.
     */
    String text;

    TSENode node;
    TSENodeLabel nodeLabel;

    /**
     * Filled by saveMargins: graph i pairs with double[4] i (left, right, bottom, top). Both stay
     * null without an owner or graph manager, and then restoreMargins does nothing.
     */
    List nestedGraphs;
    List nestedMargins;


    TSELabelUI ui;

    public TSEAddNodeLabelCommand( TSENode node, double x, double y, String text, TSELabelUI ui ) {
        super();

        LicenseCheck.verify(FeatureCodes.EDITING);
        this.node = node;
        this.x = x;
        this.y = y;
        this.text = text;
        useCenter = true;
        this.ui = ui;
    }

    public TSEAddNodeLabelCommand( TSENode node, String offsetName, double offsetValue, String text, TSELabelUI ui ) {
        super();

        LicenseCheck.verify(FeatureCodes.EDITING);
        this.node = node;
        this.offsetName = offsetName;
        this.offsetValue = offsetValue;
        this.text = text;
        useCenter = false;
        this.ui = ui;
    }




    protected void doAction() throws Throwable {
        // Events are switched off on the node's owner graph, the same graph that later fires the
        // change event.
        TSGraph graph = node.getOwnerGraph();

        boolean wasFiringEvents = graph.isFiringEvents();
        graph.setFireEvents(false);

        // Taken before the label is added, so the snapshot holds the margins from before this
        // command.
        saveMargins();
        nodeLabel  = (TSENodeLabel) node.addLabel();
        nodeLabel.setTag(text);
        if (useCenter) {
            nodeLabel.setCenter(x, y);
        } else {
            nodeLabel.setOffset(offsetName, offsetValue);
        }
        // Detaching the label lets the veto decide whether it joins the node.
        node.remove(nodeLabel);

        graph.setFireEvents(wasFiringEvents);

        // fire events to allow for veto and notification
        TSDrawingChangeEvent event = new TSDrawingChangeEvent(2L, 
                new TSDrawingChangeEventData(nodeLabel, null, node));

        // A true result means no veto, so the label is reinserted. On veto it stays detached and
        // the command is kept out of the undo history.
        if (graph.fireEvent(event, true)) {
            node.insert(nodeLabel);
        } else {
            setAddToUndoHistory(false);
        }

        // Cloned so the label gets a copy rather than the ui object this command keeps.
        nodeLabel.setUI((TSELabelUI) ui.clone());


        // always do this after the fireEvent() since listeners
        // will most likely also want to be notified of the selection
        // change.  Plus, they may need to know the membership of the
        // label in the owner graph
        TSEGraphManager gm = (TSEGraphManager)(node.getOwnerGraphManager());
        gm.selectAll(false);
        nodeLabel.setSelected(true);
    }

    protected void undoAction() throws Throwable {
        node.remove(nodeLabel);
        // Uses the snapshot taken in doAction, after the label is gone.
        restoreMargins();
    }

    /**
     * Reinserts the same label instance. Margins are not snapshotted again, and the selection is
     * reset the same way as in doAction.
     */
    public void redoAction() throws Throwable {
        node.insert(nodeLabel);

        TSEGraphManager gm = (TSEGraphManager)(node.getOwnerGraphManager());
        gm.selectAll(false);
        getNodeLabel().setSelected(true);
    }

    public List getAffectedObjects() 
    {
        List objects = new Vector();

        // The list is empty until doAction has created the label.
        if( nodeLabel != null ) 
        {
            objects.add( nodeLabel );
        }

        return objects;
    }

    protected void undoCleanup() 
    {
        // Disposes the label only while it has no owner, for example after undo removed it. This
        // relies on doAction having run, since nodeLabel is null before that.
        if( !nodeLabel.isOwned() ) 
        {
            nodeLabel.dispose();
        }
    }


    public double getX() 
    {
        return x;
    }

    public double getY() 
    {
        return y;
    }

    public String getText() 
    {
        return text;
    }

    public TSENode getNode() 
    {
        return node;
    }

    public TSENodeLabel getNodeLabel() 
    {
        return nodeLabel;
    }

    public TSELabelUI getUI() 
    {
        return ui;
    }

    // when adding node labels, we need to also save 
    // information about the nested graphs (if any)
    // in order to restore marging information when
    // the command is undone.
    private void saveMargins() 
    {
        // Reaches the graph manager through the node's owner. A null owner or manager leaves both
        // lists null.
        if( node.getOwner() != null ) 
        {
            TSEGraphManager gm = (TSEGraphManager)node.getOwner().getOwnerGraphManager();
            if( gm != null ) 
            {
                nestedGraphs = new Vector();
                nestedMargins = new Vector();
                // Starts from the main display graph rather than the node's own graph, so each
                // nested graph found there gets an entry.
                TSNestingManager.buildAllNestedGraphList(gm.getMainDisplayGraph(), nestedGraphs, false);
                if (nestedGraphs != null) 
                {
                    Iterator t = nestedGraphs.iterator();
                    while(t.hasNext()) 
                    {
                        // A fresh array for each graph, in index order left, right, bottom, top,
                        // matching restoreMargins.
                        double[] margins = new double[4];
                        TSEGraph g = (TSEGraph)t.next();    
                        TSGraphTailor tailor = g.getTailor();
                        margins[0] = tailor.getLeftMargin();
                        margins[1] = tailor.getRightMargin();
                        margins[2] = tailor.getBottomMargin();
                        margins[3] = tailor.getTopMargin();
                        nestedMargins.add(margins);
                    }
                }   
            }
        }
    }

    private void restoreMargins() 
    {
        // Pairs the lists by position, as saveMargins built them: one margin array for each graph,
        // in the same order.
        if (nestedGraphs != null) {
            Iterator graphIter = nestedGraphs.iterator();
            Iterator marginIter = nestedMargins.iterator();

            while(graphIter.hasNext()) 
            {
                TSDGraph graph = (TSEGraph)graphIter.next(); 
                TSGraphTailor tailor = graph.getTailor();
                double[] margins = (double[])marginIter.next();

                // The originals are read before the four set calls and written back after them, so
                // only the current margins return to the snapshot values.
                double originalLeftMargin = 
                    tailor.getOriginalLeftMargin();
                double originalRightMargin = 
                    tailor.getOriginalRightMargin();
                double originalBottomMargin = 
                    tailor.getOriginalBottomMargin();
                double originalTopMargin =
                    tailor.getOriginalTopMargin();

                tailor.setLeftMargin(margins[0]);
                tailor.setRightMargin(margins[1]);
                tailor.setBottomMargin(margins[2]);
                tailor.setTopMargin(margins[3]);

                tailor.setOriginalLeftMargin(originalLeftMargin);
                tailor.setOriginalRightMargin(originalRightMargin);
                tailor.setOriginalBottomMargin(originalBottomMargin);
                tailor.setOriginalTopMargin(originalTopMargin);

                // Recomputes bounds using the restored margins.
                graph.updateBounds();
            }
        }       
    }

}
