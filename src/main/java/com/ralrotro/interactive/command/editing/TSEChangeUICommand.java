package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.EdgeClipping;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.ui.TSEConnectorUI;
import com.ralrotro.graphicaldrawing.ui.TSENodeUI;
import com.ralrotro.graphicaldrawing.ui.TSERectangularUI;
import com.ralrotro.interactive.command.TSCommand;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Command that saves information about a node's or connectors's UI before the
 * change is stored and accepts the new UI object to replace the old. In
 * addition, the command tracks the clippings of the incident edges so that
 * they can be restored on undo.
 */
public class TSEChangeUICommand extends TSCommand {
    //~ Instance fields --------------------------------------------------------

    /**
     * The affected node, if node is the one being changed. This is
     * <code>null</code> if node is not specified.
     */
    private TSENode node = null;

    /**
     * The affected connector, if connector is the one being changed. This is
     * <code>null</code> if connector is not specified.
     */
    private TSEConnector connector = null;

    /** The new UI for the affected object. */
    private TSERectangularUI newUI;

    /** The old UI for the affected object. */
    private TSERectangularUI oldUI;

    /** The old tag set on the node.*/
    private Object oldTag;

    /**
     * The old width for the node. Not used when this command is applied to a
     * connector.
     */
    private double oldWidth;

    /**
     * The old height for the node. Not used when this command is applied to a
     * connector.
     */
    private double oldHeight;

    /** Clippings of all incident edges before object change.*/
    private List savedClippings = new LinkedList();

    /**  Node resizability value.*/
    private int oldResizability;

    //~ Constructors -----------------------------------------------------------

    /**
     * Stores a node UI command object. The class field new UI is set as the
     * {@link TSENode#getNodeUI UI}.
     *
     * @param node    The node that is being changed.
     * @param newUI   The UI to be stored on the node as the new UI.
     */
    public TSEChangeUICommand(TSENode node, TSENodeUI newUI) {
        super();

        // make sure the node and new UI are non-null
        if (node == null || newUI == null) {
            throw new IllegalArgumentException();
        }

        this.node = node;
        this.newUI = newUI;
    }

    /**
     * Stores a connector UI command object. The class field <code>
     * newUI</code> is set as the {@link TSEConnector#getConnectorUI UI}.
     *
     * @param connector The connector that is being changed.
     * @param newUI     The UI to be stored on the connector as the new UI.
     */
    public TSEChangeUICommand(TSEConnector connector, TSEConnectorUI newUI) 
    {
        super();

        // make sure the connector and new UI are non-null
        if (connector == null || newUI == null) {
            throw new IllegalArgumentException();
        }

        // Exactly one of node and connector is set by the constructors. doAction and undoAction
        // branch on which one it is.
        this.connector = connector;
        this.newUI = newUI;
    }

    //~ Methods ----------------------------------------------------------------

    /**
     * Stores the object's old UI and sets the newUI as the object's UI. In
     * addition, all the incident edges' clippings are recomputed. Expanded
     * nodes are left unchanged.
     *
     * @throws Throwable
     */
    protected void doAction() throws Throwable {
        // An expanded node is never changed. undoAction tests the same condition and does nothing
        // in that case either.
        if(node!=null && node.isExpanded())
        {
            // Do nothing
            return;
        }

        if (node!=null) 
        {
            // save the current clipping state
            saveClippings();

            // Width, height, resizability and tag are all recorded, because undo writes each of
            // them back, not only the UI.
            oldUI = node.getNodeUI();
            oldWidth = node.getWidth();
            oldHeight = node.getHeight();
            oldResizability = node.getResizability();
            oldTag = node.getTag();

            node.setUI(newUI);
            // The tag is reset along with the new UI. The tag saved above comes back on undo.
            node.resetTag();
            // Clippings are recomputed for the new UI. The ones saved above are what undo
            // restores.
            node.adjustIncidentClippings();

        } else if (connector != null) {
            // save the current clipping state
            saveClippings();

            // A connector keeps only its old UI and clippings. oldWidth, oldHeight,
            // oldResizability and oldTag stay unused for it.
            oldUI = connector.getConnectorUI();
            connector.setUI(newUI);
            connector.adjustIncidentClippings();
        }
    }

    /**
     * Target node or connector will revert its UI to the old one.
     *
     * @throws Throwable
     */
    protected void undoAction() throws Throwable {
        if(node!=null && node.isExpanded())
        {
            // Do nothing
            return;
        }
        
        if (node != null) 
        {
            // Size is set after the UI, so the saved width and height are the final values on
            // undo.
            node.setUI(oldUI);
            node.setWidth(oldWidth);
            node.setHeight(oldHeight);
            node.setResizability(oldResizability);
            node.setTag(oldTag);


            // restore the old clipping state
            restoreClippings();
        } 
        else if (connector != null) 
        {
            connector.setUI(oldUI);

            // restore the old clipping state
            restoreClippings();
        }
    }

    /**
     * Returns the affected node and its edges and labels and affected connector
     * and its edges and labels.
     *
     * @return  a list of all affected objects.
     */
    public List getAffectedObjects() 
    {
        // Each incident edge's labels are added before the edges themselves. The result holds the
        // node or the connector first.
        List objects = new Vector();
        List edges = new Vector();

        if (node != null) 
        {
            // collect the edges in the 16 direction
            objects.add(node);
            edges = node.buildInOutEdges(16);
        } 
        else if (connector != null) 
        {
            objects.add(connector);
            edges = connector.buildIncidentEdges(16);
        }

        for (Iterator j = edges.iterator(); j.hasNext();) 
        {
            TSEEdge edge = (TSEEdge)j.next();

            // will add labels on directly connected edges on which one
            // of the nodes in the move is an endpoint
            objects.addAll(edge.labels());
        }

        objects.addAll(edges);

        return objects;
    }

    //=======PRIVATE METHODS===================================================

    private void saveClippings() 
    {
        // A node's edges come from its in, out and disconnected lists. A connector's come from its
        // incident and disconnected lists.
        List edges = new Vector();

        if (node != null) 
        {
            edges.addAll(node.inEdges());
            edges.addAll(node.outEdges());
            edges.addAll(node.disconnectedEdges());
        } 
        else if (connector != null) 
        {
            edges.addAll(connector.incidentEdges());
            edges.addAll(connector.disconnectedEdges());
        }

        Iterator i = edges.iterator();

        while (i.hasNext()) 
        {
            TSEEdge edge = (TSEEdge)i.next();

            // save the RIGHT kind of clipping
            if ((node != null &&
                        edge.getSourceNode() == node) ||
                    (connector != null &&
                     edge.getSourceConnector() == connector)) 
            {
                // Each entry is [edge, new EdgeClipping made from the current one, TRUE for the
                // source end or FALSE for the target end]. restoreClippings reads the entries by
                // these positions.
                List item = new LinkedList();
                item.add(edge);
                item.add(new EdgeClipping(edge.getSourceClipping()));
                item.add(Boolean.TRUE);
                savedClippings.add(item);
            }

            if ((node != null &&
                        edge.getTargetNode() == node) ||
                    (connector != null &&
                     edge.getTargetConnector() == connector)) 
            {
                List item = new LinkedList();
                item.add(edge);
                item.add(new EdgeClipping(edge.getTargetClipping()));
                item.add(Boolean.FALSE);
                savedClippings.add(item);
            }
        }
    }

    private void restoreClippings() 
    {
        // Entries are restored in the order they were saved, each to the end named by its flag.
        Iterator i = savedClippings.iterator();

        while (i.hasNext()) 
        {
            List item = (List)i.next();
            TSDEdge edge = (TSEEdge)item.get(0);
            EdgeClipping clipping = (EdgeClipping)item.get(1);
            boolean isSource = ((Boolean)item.get(2)).booleanValue();

            if (isSource) 
            {
                edge.setSourceClipping(clipping);
            } 
            else 
            {
                edge.setTargetClipping(clipping);
            }

            // mark labels for update
            edge.ltUpdateBoundsOfLabels();
        }
    }

    /**
     * Returns the node that was changed for this command. This will return
     * <code>null</code> if the changed object was a connector.
     *
     * @return  the node that was changed.
     */
    public TSENode getNode() 
    {
        return node;
    }

    /**
     * Returns the connector that was changed for this command. This will return
     * <code>null</code> if the changed object was a node.
     *
     * @return  the connector that was changed.
     */
    public TSEConnector getConnector() 
    {
        return connector;
    }

    /**
     * Returns the UI which is to replace the old UI.
     *
     * @return  the UI which is to replace the old UI.
     */
    public TSERectangularUI getNewUI() 
    {
        return newUI;
    }

}
