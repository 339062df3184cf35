package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;

import java.util.ArrayList;
import java.util.List;

/**
 * A connector of a node, a place where edges attach; it moves with the node and has labels,
 * which move with it.
 */
public class TSConnector extends TSSolidGeometricObject {

    List labels = new ArrayList();

    /**
     * Creates a connector of 10 by 10.
     */
    public TSConnector() {
        width = 10;
        height = 10;
    }

    /**
     * Creates a label of the kind this connector holds, in no connector.
     */
    protected TSConnectorLabel newLabel() {
        return new TSConnectorLabel();
    }

    /**
     * Returns the labels.
     */
    public List labels() {
        return labels;
    }

    /**
     * Returns the number of labels.
     */
    public int numberOfLabels() {
        return labels.size();
    }

    /**
     * Creates a label at the center of this connector and inserts it.
     *
     * @return the new label
     */
    public TSConnectorLabel addLabel() {
        TSConnectorLabel label = newLabel();
        label.setLocalCenter(centerX, centerY);
        insert(label);
        return label;
    }

    /**
     * Inserts a label into this connector.
     */
    public void insert(TSConnectorLabel label) {
        labels.add(label);
        label.onInsert(this);
    }

    /**
     * Removes a label from this connector; the label keeps it as owner.
     */
    public void remove(TSConnectorLabel label) {
        if (labels.remove(label)) {
            label.onRemove(this);
        }
    }

    /**
     * Moves the connector and its labels by the given distances.
     */
    public void moveBy(double dx, double dy) {
        for (Object label : labels) {
            TSConnectorLabel connectorLabel = (TSConnectorLabel) label;
            connectorLabel.setLocalCenter(connectorLabel.centerX + dx, connectorLabel.centerY + dy);
        }
        setLocalCenter(centerX + dx, centerY + dy);
    }

    /**
     * Returns where the connector is attached to its node, in the coordinates of the owner
     * graph: where the line from the node's center to the connector's center leaves the node's
     * shape, or the connector's center if it lies inside the node.
     */
    public TSConstPoint getLocalAttachmentPoint() {
        TSDNode node = (TSDNode) getOwner();
        TSConstRect bounds = node.getLocalBounds();
        TSConstPoint crossing = node.getShape().intersection(centerX, centerY,
                bounds.getCenterX(), bounds.getCenterY(),
                bounds.getCenterX(), bounds.getCenterY(), bounds.getWidth(), bounds.getHeight());
        return (crossing == null) ? getLocalCenter() : crossing;
    }

    /**
     * Returns where the connector is attached to its node, in the coordinates of the main
     * display graph.
     */
    public TSConstPoint getAttachmentPoint() {
        return TSDGraph.toMainDisplayGraph(getOwnerGraph(), getLocalAttachmentPoint());
    }

    /**
     * Returns a new list of the edges of the drawing attached to this connector.
     */
    public List incidentEdges() {
        return attached(((TSDNode) getOwner()).buildInOutEdges(16));
    }

    /**
     * Returns a new list of the hidden edges attached to this connector.
     */
    public List disconnectedEdges() {
        return attached(((TSDNode) getOwner()).disconnectedEdges());
    }

    /**
     * Returns a new list of the edges attached to this connector chosen by a mask: 1 for those
     * that end here, 2 for those that start here, 16 for both.
     */
    public List buildIncidentEdges(int mask) {
        List result = new ArrayList();

        for (Object edge : incidentEdges()) {
            if (((mask & 17) != 0 && ((TSDEdge) edge).getTargetConnector() == this)
                    || ((mask & 18) != 0 && ((TSDEdge) edge).getSourceConnector() == this)) {
                result.add(edge);
            }
        }
        return result;
    }

    /**
     * Makes the edges attached to this connector, hidden ones included, meet it anew: their
     * calculated clippings are dropped and their labels placed again.
     */
    public void adjustIncidentClippings() {
        List edges = incidentEdges();
        edges.addAll(disconnectedEdges());
        TSDEdge.adjustClippings(edges);
    }

    /**
     * Returns the edges of a list attached to this connector at either end.
     */
    List attached(List edges) {
        List result = new ArrayList();

        for (Object edge : edges) {
            if (((TSDEdge) edge).getSourceConnector() == this || ((TSDEdge) edge).getTargetConnector() == this) {
                result.add(edge);
            }
        }
        return result;
    }
}
