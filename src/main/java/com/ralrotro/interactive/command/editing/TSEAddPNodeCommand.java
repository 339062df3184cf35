package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSEPNode;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseCheck;
import com.ralrotro.util.FeatureCodes;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class is used to implement the addition of path nodes.
 */
public class TSEAddPNodeCommand extends TSCommand
{
    //~ Instance fields --------------------------------------------------------

    TSEEdge edge;
    TSEPNode pathNode;

    TSConstPoint point;

    /** The path edge to which the new path node is added.*/
    TSPEdge pathEdge;

    /**
     * Index of the new path node along edge. Undo and redo find the path edge by this index, not
     * by a stored reference.
     */
    int pathNodeIndex;
    TSPEdge outEdge;

    List nestedGraphs;
    List nestedMargins;

    TSEGraph graph;

    //~ Constructors -----------------------------------------------------------

    /**
     * Constructs a command containing all information to 
     * add a path node at position (x, y) on the specified edge.
     *
     * @param x
     * @param y
     * @param pathEdge
     */
    public TSEAddPNodeCommand(TSEGraph g, double x, double y, TSPEdge pathEdge)
    {
        super();

        // pathEdge must be owned by a TSEEdge. doAction works on that edge's owner graph. g is
        // only stored and returned by getGraph.
        this.edge = (TSEEdge)pathEdge.getOwner();
        this.point = new TSConstPoint(x, y);
        this.pathEdge = pathEdge;
        LicenseCheck.verify(FeatureCodes.EDITING);
        graph = g;
    }

    //~ Methods ----------------------------------------------------------------

    protected void doAction() throws Throwable {
        // Margins are saved before the path node is added, so undo returns to the values from
        // before the add.
        saveMargins();

        TSGraph g = (TSEGraph)edge.getOwnerGraph();

        boolean wasFiringEvents = g.isFiringEvents();
        g.setFireEvents(false);

        pathNode = (TSEPNode)edge.addPathNode(pathEdge, point);
        pathNodeIndex = edge.getPathNodeIndex(pathNode);
        // outEdge is the path edge that leaves the new node. Redo hands it back to
        // insertPathSegment.
        outEdge = pathNode.getOutEdge();

        g.setFireEvents(wasFiringEvents);

        TSDrawingChangeEvent event = new TSDrawingChangeEvent(4L,
                new TSDrawingChangeEventData(pathNode, null, pathEdge));
        // On veto the new segment is removed again with events off, so listeners get no further
        // event. The command stays out of the undo history and the path node is not selected.
        if (!g.fireEvent(event, true)) {
            g.setFireEvents(false);
            edge.removePathSegment(pathNode);
            g.setFireEvents(wasFiringEvents);

            setAddToUndoHistory(false);
        } 
        else
        {
            // Once approved, the same event is fired again through the one-argument fireEvent.
            g.fireEvent(event);
            getPathNode().setSelected(true);
        }
    }

    protected void undoAction() throws Throwable {
        // The path edge at pathNodeIndex ends at the added node. Removing that segment returns the
        // out edge for redo. If no edge sits at that index nothing is removed, but the margins are
        // still restored.
        TSEdge foundEdge = edge.getPathEdgeAtIndex(pathNodeIndex);
        if (foundEdge != null) 
        {
            pathNode = (TSEPNode)foundEdge.getTargetNode();
            outEdge = edge.removePathSegment(pathNode);
        }

        restoreMargins();
    }

    protected void redoAction() throws Throwable 
    {
        TSPEdge foundEdge = edge.getPathEdgeAtIndex(pathNodeIndex);

        // If the path edge at the index still ends where outEdge ends, the removed node and
        // segment go back in. Otherwise a new local path node is made at the saved point and
        // becomes pathNode.
        if (foundEdge.getTargetNode() == outEdge.getTargetNode()) 
        {
            edge.insertPathSegment(pathNode, outEdge);
        } 
        else 
        {
            pathNode = (TSEPNode) edge.addLocalPathNode(foundEdge, point);
            outEdge = pathNode.getOutEdge();
        }

        getPathNode().setSelected(true);
    }

    protected void undoCleanup() 
    {
        // Disposes pathNode whether or not the segment is still in the edge.
        pathNode.dispose();
    }

    public double getX() 
    {
        return point.getX();
    }

    public double getY() 
    {
        return point.getY();
    }

    public TSPEdge getPathEdge()
    {
        return pathEdge;
    }

    public TSEPNode getPathNode()
    {
        return pathNode;
    }

    // when adding path nodes, we need to also save 
    // information about the nested graphs (if any)
    // in order to restore marging information when
    // the command is undone.
    private void saveMargins() 
    {
        // Same snapshot as for labels. It is taken only when the edge has an owner and that owner
        // has a graph manager, and it covers every nested graph under the main display graph.
        if (edge.getOwner() != null) 
        {
            TSEGraphManager gm = (TSEGraphManager)edge.getOwner().getOwnerGraphManager();
            if( gm != null ) 
            {
                nestedGraphs = new Vector();
                nestedMargins = new Vector();
                TSNestingManager.buildAllNestedGraphList(gm.getMainDisplayGraph(), nestedGraphs, false);
                if (nestedGraphs != null) 
                {
                    Iterator t = nestedGraphs.iterator();

                    while( t.hasNext() ) 
                    {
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
        // Lists are paired by position, {left, right, bottom, top}. The original margins are kept
        // as they were before the current margins are set back.
        if (nestedGraphs != null) 
        {
            Iterator graphIter = nestedGraphs.iterator();
            Iterator marginIter = nestedMargins.iterator();

            while (graphIter.hasNext()) 
            {
                TSDGraph graph = (TSEGraph)graphIter.next(); 
                TSGraphTailor tailor = graph.getTailor();
                double[] margins = (double[])marginIter.next();

                double originalLeftMargin = tailor.getOriginalLeftMargin();
                double originalRightMargin = tailor.getOriginalRightMargin();
                double originalBottomMargin = tailor.getOriginalBottomMargin();
                double originalTopMargin =tailor.getOriginalTopMargin();

                tailor.setLeftMargin(margins[0]);
                tailor.setRightMargin(margins[1]);
                tailor.setBottomMargin(margins[2]);
                tailor.setTopMargin(margins[3]);

                tailor.setOriginalLeftMargin(originalLeftMargin);
                tailor.setOriginalRightMargin(originalRightMargin);
                tailor.setOriginalBottomMargin(originalBottomMargin);
                tailor.setOriginalTopMargin(originalTopMargin);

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
        // Copied into new Vectors so the caller's lists can change without affecting undo.
        this.nestedGraphs = new Vector(nestedGraphs);
        this.nestedMargins = new Vector(nestedMargins);
    }

    public TSEGraph getGraph()
    {
        return graph;
    }
}
