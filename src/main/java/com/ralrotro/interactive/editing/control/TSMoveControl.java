package com.ralrotro.interactive.editing.control;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.graph.TSGraph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Moves selected objects while the mouse drags them. {@link #init} takes the selection and
 * works out what the drag moves: the selected nodes with their labels and connectors, the
 * selected connectors, bends and labels of objects that stay, the bends of the edges between
 * moved nodes, and the edges whose path changes. {@link #onDragTo} moves them by the distance
 * from the start point, {@link #onCancel} puts them back where they were and ends the drag, so
 * that a command can make the move for good.
 */
public class TSMoveControl {

    /**
     * The state while a drag is under way.
     */
    public static final int DRAGGING = 200;

    /**
     * The state while there is no drag.
     */
    public static final int IDLE = 100;

    int state = IDLE;

    List draggedNodes = new ArrayList();
    List draggedConnectors = new ArrayList();
    List draggedPathNodes = new ArrayList();
    List draggedEdges = new ArrayList();
    List draggedNodeLabels = new ArrayList();
    List draggedConnectorLabels = new ArrayList();
    List draggedEdgeLabels = new ArrayList();

    /**
     * The objects moved directly; what they carry moves with them.
     */
    List movers = new ArrayList();

    double startX;
    double startY;
    double lastX;
    double lastY;

    /**
     * Takes the selected objects to drag.
     *
     * @param graphs the graphs holding selected objects
     * @param nodes the selected nodes
     * @param connectors the selected connectors
     * @param pathNodes the selected bends
     * @param edgeLabels the selected edge labels
     * @param nodeLabels the selected node labels
     * @param connectorLabels the selected connector labels
     */
    public void init(List graphs, List nodes, List connectors, List pathNodes, List edgeLabels,
            List nodeLabels, List connectorLabels) {
        draggedNodes = new ArrayList(nodes);
        movers = new ArrayList(nodes);

        for (Object node : nodes) {
            draggedNodeLabels.addAll(((TSDNode) node).labels());

            for (Object connector : ((TSDNode) node).connectors()) {
                draggedConnectors.add(connector);
                draggedConnectorLabels.addAll(((TSConnector) connector).labels());
            }
        }
        addCarried(connectors, draggedConnectors);
        addCarried(nodeLabels, draggedNodeLabels);
        addCarried(connectorLabels, draggedConnectorLabels);

        for (Object graph : graphs) {
            for (Object edge : ((TSGraph) graph).edges()) {
                TSDEdge drawn = (TSDEdge) edge;
                boolean sourceMoves = nodes.contains(drawn.getSourceNode());
                boolean targetMoves = nodes.contains(drawn.getTargetNode());

                if (sourceMoves && targetMoves) {
                    draggedPathNodes.addAll(drawn.pathNodes());
                    movers.addAll(drawn.pathNodes());
                }
                if (sourceMoves || targetMoves || !Collections.disjoint(drawn.pathNodes(), pathNodes)) {
                    draggedEdges.add(drawn);
                    draggedEdgeLabels.addAll(drawn.labels());
                }
            }
        }
        addCarried(pathNodes, draggedPathNodes);
        addCarried(edgeLabels, draggedEdgeLabels);
    }

    /**
     * Adds the selected objects that nothing else carries to the dragged ones and to those moved
     * directly.
     */
    void addCarried(Collection selected, List dragged) {
        for (Object object : selected) {
            if (!dragged.contains(object)) {
                dragged.add(object);
                movers.add(object);
            }
        }
    }

    /**
     * Starts the drag at a world point.
     */
    public void onStartAt(double x, double y) {
        startX = x;
        startY = y;
        lastX = x;
        lastY = y;
        state = DRAGGING;
    }

    /**
     * Moves the dragged objects to follow the mouse to a world point.
     */
    public void onDragTo(double x, double y) {
        moveBy(x - lastX, y - lastY);
        lastX = x;
        lastY = y;
    }

    /**
     * Puts the dragged objects back where they were and ends the drag.
     */
    public void onCancel() {
        if (state == DRAGGING) {
            onDragTo(startX, startY);
        }
        state = IDLE;
    }

    /**
     * Returns {@link #DRAGGING} while a drag is under way, {@link #IDLE} otherwise.
     */
    public int getState() {
        return state;
    }

    /**
     * Moves the objects moved directly by a distance; labels of edges keep their place along the
     * changed paths.
     */
    void moveBy(double dx, double dy) {
        for (Object object : movers) {
            TSSolidGeometricObject mover = (TSSolidGeometricObject) object;

            if (mover instanceof TSConnector) {
                ((TSConnector) mover).moveBy(dx, dy);
            } else {
                mover.setLocalCenter(mover.getLocalCenterX() + dx, mover.getLocalCenterY() + dy);
            }
        }
        for (Object edge : draggedEdges) {
            ((TSDEdge) edge).ltUpdateBoundsOfLabels();
        }
    }

    /**
     * Returns the nodes the drag moves.
     */
    public List draggedNodes() {
        return draggedNodes;
    }

    /**
     * Returns the connectors the drag moves, those of moved nodes included.
     */
    public List draggedConnectors() {
        return draggedConnectors;
    }

    /**
     * Returns the bends the drag moves.
     */
    public List draggedPathNodes() {
        return draggedPathNodes;
    }

    /**
     * Returns the edges whose path the drag changes.
     */
    public List draggedEdges() {
        return draggedEdges;
    }

    /**
     * Returns the node labels the drag moves.
     */
    public List draggedNodeLabels() {
        return draggedNodeLabels;
    }

    /**
     * Returns the connector labels the drag moves.
     */
    public List draggedConnectorLabels() {
        return draggedConnectorLabels;
    }

    /**
     * Returns the edge labels the drag moves.
     */
    public List draggedEdgeLabels() {
        return draggedEdgeLabels;
    }
}
