/*
 * Creates one node in a graph at a given center as an undoable command that listeners can veto.
 * doAction builds the node with events off, detaches it, fires a change event, and re-inserts the
 * node only if no listener vetoes. The node then gets a copy of the stored UI and is selected.
 * undoAction removes the node and puts back any margins given through setMarginLists, plus the
 * parent node's center if one was saved. redoAction re-inserts the same node instance.
 */
package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObjectUI;
import com.ralrotro.graphicaldrawing.ui.TSENodeUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.editing.TSENodeCreator;
import com.ralrotro.licensing.LicenseCheck;
import com.ralrotro.util.FeatureCodes;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class TSEAddNodeCommand extends TSCommand {

    /**
     * True only for the type-index constructor. doAction tests it before creator, so
     * graph.addNode(type) wins.
     */
    private boolean useTypeIndex;
    /**
     * Stays -1 unless the type-index constructor set it.
     */
    int type;

    /**
     * Null unless the creator constructor set it; when non-null and useTypeIndex is false,
     * creator.addNode(graph) builds the node instead of graph.addNode().
     */
    TSENodeCreator creator;

    double centerX;
    double centerY;


    TSEGraph graph;
    TSENode node;

    /**
     * Parallel lists filled only by setMarginLists: graph i pairs with the double[4] at position
     * i, ordered left, right, bottom, top. While null, undo restores no margins.
     */
    List nestedGraphs;
    List nestedMargins;

    TSENodeUI ui;

    /**
     * Set only when the graph had empty bounds and its parent is an expanded node; undo moves the
     * parent back to it.
     */
    TSConstPoint parentCenter;

    public TSEAddNodeCommand( TSEGraph graph, double centerX, double centerY, TSENodeUI ui )
    {
        super();

        type = -1;
        LicenseCheck.verify(FeatureCodes.EDITING);
        useTypeIndex = false;
        parentCenter = null;
        this.graph = graph;
        this.centerX = centerX;
        this.centerY = centerY;
        this.ui = ui;
    }

    public TSEAddNodeCommand( int type, TSEGraph graph, double centerX, double centerY, TSENodeUI ui )
    {
        super();

        LicenseCheck.verify(FeatureCodes.EDITING);
        useTypeIndex = true;
        parentCenter = null;
        this.type = type;
        this.graph = graph;
        this.centerX = centerX;
        this.centerY = centerY;
        this.ui = ui;
    }

    public TSEAddNodeCommand( TSENodeCreator creator, TSEGraph graph, double centerX, double centerY, TSENodeUI ui )
    {
        super();

        type = -1;
        LicenseCheck.verify(FeatureCodes.EDITING);
        useTypeIndex = false;
        parentCenter = null;
        this.creator = creator;
        this.graph = graph;
        this.centerX = centerX;
        this.centerY = centerY;
        this.ui = ui;
    }

    /**
     * The parent center is captured only if the graph has empty bounds, belongs to a TSENode and
     * that node is expanded; otherwise parentCenter stays null and undo leaves the parent alone.
     */
    protected void doAction() throws Throwable {
        if( getGraph().getBounds().isEmpty() && 
                getGraph().getParent() != null &&
                getGraph().getParent() instanceof TSENode ) {
            TSENode parent = (TSENode)getGraph().getParent();
            if( parent.isExpanded() ) {
                parentCenter = parent.getCenter();
            }
        }

        // Events stay off while the node is built, placed and detached, so listeners see only the
        // single change event below. The earlier flag is restored rather than forced on.
        boolean wasFiringEvents = graph.isFiringEvents();
        graph.setFireEvents(false);
        if( useTypeIndex ) 
        {
            node = (TSENode)graph.addNode(type);
        }   
        else if( creator != null )
        {
            node = creator.addNode(graph);
        }
        else 
        {
            node = (TSENode)graph.addNode();
        }

        node.setCenter(centerX, centerY);
        // Detaching the new node lets the veto decide whether it joins the graph.
        node.getOwnerGraph().remove(node);

        graph.setFireEvents(wasFiringEvents);

        TSGraphChangeEvent event = new TSGraphChangeEvent(
                2L,
                new TSGraphChangeEventData(node, null, graph));

        // fireEvent with true allows a veto. A true result means accepted, so the node is
        // reinserted; on veto the command is kept out of the undo history.
        if (graph.fireEvent(event, true)) 
        {
            node.getOwnerGraph().insert(node);
        } 
        else 
        {
            setAddToUndoHistory(false);
        }

        // Same object as the field assigned above.
        TSENode node = getNode();

        // Cloned so the node gets its own copy rather than the ui object the command keeps.
        node.setUI((TSEObjectUI)ui.clone());
        
        // By default, it should be selected when created.
        node.setSelected(true);
    }

    protected void undoAction() throws Throwable 
    {
        // Removes this same instance, so redo can reinsert it unchanged.
        graph.remove(node);
        restoreMargins();
        // The parent is checked again because it may no longer be a node; instanceof is false for
        // null.
        if( parentCenter != null &&
                getGraph().getParent() instanceof TSENode ) {
            TSENode parent = (TSENode)getGraph().getParent();
            parent.setCenter(parentCenter);
        }

    }

    protected void redoAction() throws Throwable 
    {
        // Reinserts the instance from doAction rather than building a new one. Margins and the
        // parent center are left untouched.
        graph.insert(node);

        // By default, it should be selected when created.
        getNode().setSelected(true);
    }


    public int getType()
    {
        return type;
    }

    public double getX()
    {
        return centerX;
    }

    public double getY()
    {
        return centerY;
    }

    public TSEGraph getGraph()
    {
        return graph;
    }

    public TSENode getNode()
    {
        return node;
    }

    /**
     * Walks both lists in step. nestedMargins needs at least as many entries as nestedGraphs, or
     * next() throws NoSuchElementException.
     */
    private void restoreMargins() {
        if (nestedGraphs != null) {
            Iterator graphIter = nestedGraphs.iterator();
            Iterator marginIter = nestedMargins.iterator();

            while(graphIter.hasNext()) {
                TSDGraph graph = (TSEGraph)graphIter.next(); 
                TSGraphTailor tailor = graph.getTailor();
                double[] margins = (double[])marginIter.next();

                // The originals are read before the four set calls and written back after them, so
                // they end as they were, whatever the setters did. Only the current margins take
                // the saved values.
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

    /**
     * If this node is being added into an object such as an
     * "enclosing" node (nestedGraph), then we also need to save information
     * about the nested graphs so that once the node is removed (undo),
     * the graph margins can be restored to their proper values.
     */
    public void setMarginLists(List nestedGraphs, List nestedMargins)
    {
        // Copies into new Vectors, so later changes to the caller's lists don't reach this
        // command.
        this.nestedGraphs = new Vector(nestedGraphs);
        this.nestedMargins = new Vector(nestedMargins);
    }

    public TSENodeUI getUI()
    {
        return ui;
    }

}
