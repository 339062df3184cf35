package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.EdgeClipping;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.TSCommand;

import java.util.List;
import java.util.Vector;

/**
 * Reconnects one end of an edge to another node, or to a connector of it, along new bend
 * points. The edge goes into the graph of its nodes, or into the intergraph if they now lie in
 * different graphs. Undo puts back the old end node, connector, clipping and bend points.
 * <p>
 * The reconnect edge tool takes the edge out of its graph while the user drags its end, so the
 * edge may be out of any graph when the command first runs.
 */
public class TSEReconnectEdgeCommand extends TSCommand {

    /**
     * The edge to reconnect.
     */
    TSEEdge edge;

    /**
     * The graph manager of the edge.
     */
    TSGraphManager graphManager;

    /**
     * True if the source end is reconnected, false if the target end is.
     */
    boolean reconnectingSource;

    /**
     * The node the end is reconnected to.
     */
    TSENode newNode;

    /**
     * The connector of the new node the end is attached to, or null for the node itself.
     */
    TSEConnector newConnector;

    /**
     * The bend points of the reconnected edge, in the coordinates of the main display graph.
     */
    List bendPoints;

    /**
     * The node the end was at.
     */
    TSENode oldNode;

    /**
     * The connector the end was attached to, or null.
     */
    TSEConnector oldConnector;

    /**
     * The clipping set on the reconnected end, or null if it was worked out from the geometry.
     */
    EdgeClipping oldClipping;

    /**
     * The bend points of the edge before it was reconnected, in the coordinates of the main
     * display graph.
     */
    List originalBendPoints;

    /**
     * Creates a command that reconnects one end of an edge.
     *
     * @param edge the edge to reconnect
     * @param newNode the node the end is reconnected to
     * @param newConnector the connector of the new node to attach the end to, or null
     * @param reconnectingSource true to reconnect the source end, false for the target end
     * @param bendPoints the bend points of the reconnected edge
     * @param originalBendPoints the bend points the edge had before
     */
    public TSEReconnectEdgeCommand(TSEEdge edge, TSENode newNode, TSEConnector newConnector,
            boolean reconnectingSource, List bendPoints, List originalBendPoints) {
        this.edge = edge;
        this.newNode = newNode;
        this.newConnector = newConnector;
        this.reconnectingSource = reconnectingSource;
        this.bendPoints = new Vector(bendPoints);
        this.originalBendPoints = new Vector(originalBendPoints);
    }

    /**
     * Records the end of the edge as it is before the command.
     */
    protected void init() {
        graphManager = edge.getOwnerGraphManager();
        EdgeClipping clipping;

        if (reconnectingSource) {
            oldNode = (TSENode) edge.getSourceNode();
            oldConnector = (TSEConnector) edge.getSourceConnector();
            clipping = edge.getSourceClipping();
        } else {
            oldNode = (TSENode) edge.getTargetNode();
            oldConnector = (TSEConnector) edge.getTargetConnector();
            clipping = edge.getTargetClipping();
        }

        // A calculated clipping is not kept: undo works it out again from the geometry then.
        oldClipping = clipping.isCalculated() ? null : clipping;
    }

    /**
     * Reconnects the end to the new node and connector along the new bend points; the end's
     * clipping is worked out again from the new node.
     */
    protected void doAction() throws Throwable {
        connect(newNode, newConnector, null, bendPoints);
    }

    /**
     * Puts back the old end node, connector, clipping and bend points.
     */
    protected void undoAction() throws Throwable {
        connect(oldNode, oldConnector, oldClipping, originalBendPoints);
    }

    /**
     * Attaches the reconnected end to a node and a connector, inserts the edge into the graph
     * its nodes call for, gives it the bend points and the end's clipping, and selects it.
     *
     * @param clipping the clipping at the end, or null to have it worked out
     */
    private void connect(TSENode node, TSEConnector connector, EdgeClipping clipping,
            List points) {
        // The tool leaves the edge out of its graph for the first run; undo and redo find it in
        // one.
        if (edge.isOwned()) {
            graphManager.remove(edge);
        }

        if (reconnectingSource) {
            edge.setSourceNode(node);
            edge.setSourceConnector(connector);
        } else {
            edge.setTargetNode(node);
            edge.setTargetConnector(connector);
        }

        graphManager.insert(edge);
        // The bend points lie in the coordinates of the main display graph, so the edge must be
        // in its graph first, which decides the graph its path is drawn in.
        edge.reroute(points);

        if (reconnectingSource) {
            edge.setSourceClipping(clipping);
        } else {
            edge.setTargetClipping(clipping);
        }

        edge.setSelected(true);
    }
}
