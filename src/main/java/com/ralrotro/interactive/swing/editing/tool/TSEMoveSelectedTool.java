/*
 * Drives an interactive drag of the current selection on a Swing graph canvas and turns the drop
 * into a move command sent to the canvas command manager. init snapshots the selected graphs,
 * nodes, connectors, path nodes and labels, hands them to a TSMoveControl, and hides the visible
 * dragged objects so paint can draw them at their moving positions instead. Each mouse drag, and
 * each auto-scroll timer tick once the pointer has left the visible world bounds, calls drag,
 * which marks the old and new areas dirty around the move control's update. A left-button release
 * shows the originals again and transmits a move command from startPoint to the drop point, while
 * a right-button release during dragging, or a popup-trigger press, cancels instead. Both paths
 * end in finalizeTool, which drops all per-drag state, so startPoint, a parent tool and init are
 * needed again before the next drag.
 */
package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.canvas.rendering.TSRenderingManager;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.interactive.TSHitTesting;
import com.ralrotro.interactive.command.editing.TSEMoveGroupCommand;
import com.ralrotro.interactive.editing.control.TSMoveControl;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.tool.TSChildTool;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;
import com.ralrotro.licensing.LicenseChecker;
import com.ralrotro.util.FeatureConstants;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Timer;

/**
 * Child tool that is also the auto-scroll timer's listener; init dereferences startPoint, so
 * setStartPoint must be called before the drag begins.
 */
public class TSEMoveSelectedTool extends TSEWindowInputTool implements TSChildTool, ActionListener {

    /**
     * World point where the drag begins; init may shift it onto an anchor's center or snap it to
     * the grid, and the move command later uses it as the origin of the move.
     */
    TSConstPoint startPoint;
    /**
     * Last target point passed to the move control; drag returns early when a new point equals it,
     * so repeated timer ticks with an unchanged pointer cause no repaint.
     */
    TSConstPoint lastPoint;
    /**
     * Vector from the press point to the anchor's center, added to every later pointer position;
     * activate resets it to (0,0), and init changes it only when grid snapping is on and an object
     * was hit.
     */
    TSConstPoint grabOffset;
    TSSolidGeometricObject anchorObject;
    TSMoveControl moveControl;
    /**
     * Snapshots taken from the graph manager in init; the same list objects go to the move control
     * and later to the move command, so changes to them affect both.
     */
    List selectedGraphs, selectedNodes, selectedConnectors, selectedPathNodes,
            selectedEdgeLabels, selectedNodeLabels, selectedConnectorLabels;

    /**
     * Only the dragged objects that were visible when init ran; these alone are hidden and later
     * shown again, so objects that were already invisible stay invisible.
     */
    Vector hiddenEdges, hiddenNodes, hiddenConnectors, hiddenEdgeLabels,
            hiddenNodeLabels, hiddenConnectorLabels;
    /**
     * Cleared after a committed left-button release, so each drag that should snap to the grid
     * must set it again.
     */
    boolean adjustToGrid;
    boolean disableMoveConnectors;

    /**
     * Most recent drag event, replayed by the timer through drag; null means there is nothing to
     * replay.
     */
    MouseEvent lastMouseEvent;
    /**
     * Non-null only from the first drag outside the world bounds until release or cancel.
     */
    Timer autoScrollTimer;

    TSEWindowTool parentTool;
    /**
     * Parallel lists filled in collectNestedGraphMargins: index i of nestedMargins holds the
     * margins of graph i of nestedGraphs.
     */
    List nestedGraphs;
    List nestedMargins;


    
    /**
     * Uses the same move cursor for the idle and the action state; connectors move with the
     * selection unless setDisableMoveConnectors(true) is called.
     */
    public TSEMoveSelectedTool() {
        LicenseChecker.check(FeatureConstants.MOVE_SELECTED_TOOL);
        setDefaultCursor(TSECursorManager.getCursor("MoveSelected.32x32", Cursor.MOVE_CURSOR));
        setActionCursor(TSECursorManager.getCursor("MoveSelected.32x32", Cursor.MOVE_CURSOR));
        disableMoveConnectors = false;
    }

    
    /**
     * Returns the bounds of the first non-empty category only, in the fixed order nodes,
     * connectors, path nodes, edge labels, node labels, connector labels; it returns null when all
     * are empty or not yet collected. Example: with no selected nodes or connectors and path nodes
     * at (0,0) and (10,4), the result spans (0,0) to (10,4).
     */
    protected TSConstRect getMoveBounds() {
        List movedNodes = selectedNodes;

        if (movedNodes != null && !movedNodes.isEmpty()) {
            // Seeds the rectangle with the first element's bounds; the loop merges that element
            // again, which leaves the rectangle unchanged.
            TSRect r = new TSRect(((TSDNode) movedNodes.get(0)).getBounds());
            for (Iterator<TSDNode> iter = movedNodes.iterator(); iter.hasNext(); ) {
                r.merge(iter.next().getBounds());
            }
            return r;
        }

        List movedConnectors = selectedConnectors;
        if (movedConnectors != null && !movedConnectors.isEmpty()) {
            TSRect r = new TSRect(((TSConnector) movedConnectors.get(0)).getBounds());
            for (Iterator<TSConnector> iter = movedConnectors.iterator(); iter.hasNext(); ) {
                r.merge(iter.next().getBounds());
            }
            return r;
        }

        List movedPathNodes = selectedPathNodes;
        if (movedPathNodes != null && !movedPathNodes.isEmpty()) {
            // Path nodes are treated as points, so the seed is a zero-size rectangle at the first
            // center and grows by merging each center.
            TSRect r = new TSRect(((TSPNode) movedPathNodes.get(0)).getCenter(), ((TSPNode) movedPathNodes.get(0)).getCenter());
            for (Iterator<TSPNode> iter = movedPathNodes.iterator(); iter.hasNext(); ) {
                r.merge(iter.next().getCenter());
            }
            return r;
        }

        List movedEdgeLabels = selectedEdgeLabels;
        if (movedEdgeLabels != null && !movedEdgeLabels.isEmpty()) {
            TSRect r = new TSRect(((TSEdgeLabel) movedEdgeLabels.get(0)).getBounds());
            for (Iterator<TSEdgeLabel> iter = movedEdgeLabels.iterator(); iter.hasNext(); ) {
                r.merge(iter.next().getBounds());
            }
            return r;
        }

        List movedNodeLabels = selectedNodeLabels;
        if (movedNodeLabels != null && !movedNodeLabels.isEmpty()) {
            TSRect r = new TSRect(((TSNodeLabel) movedNodeLabels.get(0)).getBounds());
            for (Iterator<TSNodeLabel> iter = movedNodeLabels.iterator(); iter.hasNext(); ) {
                r.merge(iter.next().getBounds());
            }
            return r;
        }

        List movedConnectorLabels = selectedConnectorLabels;
        if (movedConnectorLabels != null && !movedConnectorLabels.isEmpty()) {
            TSRect r = new TSRect(((TSConnectorLabel) movedConnectorLabels.get(0)).getBounds());
            for (Iterator<TSConnectorLabel> iter = movedConnectorLabels.iterator(); iter.hasNext(); ) {
                r.merge(iter.next().getBounds());
            }
            return r;
        }

        return null;
    }


    
    /**
     * Returns the shift that would put the center of the move bounds on the nearest grid point, or
     * (0,0) when there is nothing to move. Example: with grid step 10 and a center at (23, 47),
     * the nearest grid point (20, 50) gives a shift of (-3, 3).
     */
    public TSConstSize getSnapShift() {
        TSConstRect moveBounds = getMoveBounds();
        double dx = 0.0;
        double dy = 0.0;

        if (moveBounds != null) {
            // align center to grid
            dx = getSwingCanvas().getGrid().getNearestGridX(moveBounds.getCenterX()) -
                    moveBounds.getCenterX();
            dy = getSwingCanvas().getGrid().getNearestGridY(moveBounds.getCenterY()) -
                    moveBounds.getCenterY();
        }

        return new TSConstSize(dx, dy);
    }


    
    /**
     * Order matters here: the start point is adjusted before moveControl.onStartAt, and the hide
     * lists are filled before setDraggedVisible(false) reads them.
     */
    protected void init() {
        super.init();

        // Margins are recorded before anything moves, so the command receives the values from the
        // start of the drag.
        collectNestedGraphMargins();

        // allow moving center of object
        // under mouse pointer to grab
        if (adjustToGrid) {
            TSHitTesting t = getHitTesting();

            // Nested graph contents are hit-tested only when the editing preference allows
            // interaction with nested graphs.
            boolean interactWithNestedGraphs = new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).isNestedGraphInteractionEnabled();

            // do we have an anchor object at the start point?
            TSEObject obj = t.getGraphObjectAt(startPoint, getGraph(), interactWithNestedGraphs);
            // A hit on a solid object moves the start point onto its center. Example: a press at
            // (12,8) on an object centered at (15,10) gives grabOffset (3,2) and startPoint
            // (15,10); later drag points add the same offset, so the object's center follows the
            // pointer and is what snaps to the grid.
            if (obj != null && obj instanceof TSSolidGeometricObject) {
                anchorObject = (TSSolidGeometricObject) obj;
                TSConstPoint center = anchorObject.getCenter();
                double xDiff = center.getX() - startPoint.getX();
                double yDiff = center.getY() - startPoint.getY();
                grabOffset = new TSConstPoint(xDiff, yDiff);

                startPoint = new TSConstPoint(startPoint.getX() + grabOffset.getX(),
                        startPoint.getY() + grabOffset.getY());
            } else {
                // With no solid object under the press, the press point itself is snapped, and
                // grabOffset keeps its earlier value, (0,0) after activate.
                startPoint = getSwingCanvas().getGrid().getNearestGridPoint(startPoint);
            }
        }

        // start a new drag operation
        TSEGraphManager graphManager = getSwingCanvas().getGraphManager();
        // Overridable factory, so subclasses can supply their own move control.
        moveControl = newMoveControl();

        selectedGraphs = graphManager.graphsWithSelectedObjects();
        selectedNodes = graphManager.selectedNodes();
        selectedConnectors = graphManager.selectedConnectors();
        selectedPathNodes = graphManager.selectedPathNodes(true);
        selectedEdgeLabels = graphManager.selectedEdgeLabels(true);
        selectedNodeLabels = graphManager.selectedNodeLabels();
        selectedConnectorLabels = graphManager.selectedConnectorLabels();

        // optionally keep the selected connectors from being dragged
        if (disableMoveConnectors)
            selectedConnectors.clear();

        moveControl.init(selectedGraphs, selectedNodes, selectedConnectors, selectedPathNodes, selectedEdgeLabels, selectedNodeLabels, selectedConnectorLabels);
        // Starts the move control at the possibly adjusted start point, the same origin the
        // command uses on release.
        moveControl.onStartAt(startPoint.getX(), startPoint.getY());

        // hide dragged objects for efficient drawing
        hiddenEdges = new Vector();
        hiddenNodes = new Vector();
        hiddenConnectors = new Vector();

        hiddenEdgeLabels = new Vector();
        hiddenNodeLabels = new Vector();
        hiddenConnectorLabels = new Vector();

        // Whether an object is hidden is decided by the move control's dragged lists, not by the
        // selection, so objects the move control drags along are hidden too.
        for (Iterator iter = graphManager.graphsWithSelectedObjects().iterator(); iter.hasNext(); ) {
            // copy all nodes and their labels, then connectors and
            // their labels to the corresponding hide list if they
            // are visible and are being dragged
            TSGraph g = (TSDGraph) iter.next();
            for (TSDNode n : (List<TSDNode>) g.nodes()) {
                if (moveControl.draggedNodes().contains(n))
                    if (n.isVisible())
                        hiddenNodes.add(n);

                if (n.numberOfLabels() > 0)
                    for (Iterator iter2 = n.labels().iterator(); iter2.hasNext(); ) {
                        TSNodeLabel lbl = (TSNodeLabel) iter2.next();

                        if (moveControl.draggedNodeLabels().contains(lbl))
                            if (lbl.isVisible())
                                hiddenNodeLabels.add(lbl);
                    }

                for (Iterator iter2 = n.connectors().iterator(); iter2.hasNext(); ) {
                    TSConnector c = (TSEConnector) iter2.next();

                    if (moveControl.draggedConnectors().contains(c))
                        if (c.isVisible())
                            hiddenConnectors.add(c);

                    for (Iterator iter3 = c.labels().iterator(); iter3.hasNext(); ) {
                        TSConnectorLabel lbl = (TSConnectorLabel) iter3.next();

                        if (moveControl.draggedConnectorLabels().contains(lbl))
                            if (lbl.isVisible())
                                hiddenConnectorLabels.add(lbl);
                    }
                }
            }

            // copy all edges their labels to the corresponding hide
            // list if they are visible and are being dragged
            for (TSDEdge e : (List<TSDEdge>) g.edges()) {
                if (moveControl.draggedEdges().contains(e))
                    if (e.isVisible())
                        hiddenEdges.add(e);

                if (e.numberOfLabels() > 0)
                    for (Iterator iter2 = e.labels().iterator(); iter2.hasNext(); ) {
                        TSEdgeLabel lbl = (TSEdgeLabel) iter2.next();

                        if (moveControl.draggedEdgeLabels().contains(lbl))
                            if (lbl.isVisible())
                                hiddenEdgeLabels.add(lbl);
                    }
            }

        }

        // hide all intergraph edges that are being dragged
        // and their labels
        for (TSDEdge e : (List<TSDEdge>) graphManager.intergraphEdges()) {
            if (moveControl.draggedEdges().contains(e))
                if (e.isVisible())
                    hiddenEdges.add(e);

            if (e.numberOfLabels() > 0)
                for (Iterator iter2 = e.labels().iterator(); iter2.hasNext(); ) {
                    TSEdgeLabel lbl = (TSEdgeLabel) iter2.next();

                    if (moveControl.draggedEdgeLabels().contains(lbl))
                        if (lbl.isVisible())
                            hiddenEdgeLabels.add(lbl);
                }
        }

        // hide actual objects and invalidate their bounds
        setDraggedVisible(false);
        invalidateDraggedRegions();
    }


    
    /**
     * Resets the grab offset and anchor before the base activation, so a drag whose press hits no
     * anchor moves by the raw pointer offset.
     */
    protected void activate() {
        grabOffset = new TSConstPoint(0.0, 0.0);
        anchorObject = null;

        super.activate();
    }


    
    protected TSMoveControl newMoveControl() {
        return new TSMoveControl();
    }


    
    public void setAdjustToGrid(boolean adjustToGrid) {
        this.adjustToGrid = adjustToGrid;
    }


    
    public boolean isAdjustToGrid() {
        return adjustToGrid;
    }

    
    // if set to true, the selected connectors will not be moved
    public void setDisableMoveConnectors(boolean b) {
        disableMoveConnectors = b;
    }
    
    public boolean getDisableMoveConnectors() {
        return disableMoveConnectors;
    }
    
    public TSEWindowTool getParentTool() {
        return parentTool;
    }


    
    public void setParentTool(TSEWindowTool parentTool) {
        this.parentTool = parentTool;
    }


    
    /**
     * Starts the auto-scroll timer the first time the pointer leaves the visible world bounds; it
     * fires every 50 ms with coalesced ticks and keeps running until release or cancel, even if
     * the pointer comes back.
     */
    public void onMouseDragged(MouseEvent e) {
        TSConstPoint p = getWorldPoint(e);
        lastMouseEvent = e;
        TSConstRect worldBounds = getSwingCanvas().getTransform().getWorldBounds();

        if (!worldBounds.contains(p) && autoScrollTimer == null) {
            autoScrollTimer = new Timer(50, this);
            autoScrollTimer.setCoalesce(true);
            autoScrollTimer.start();
        }

        drag();
    }


    
    /**
     * Computes the target from the last drag event plus the grab offset, snapped to the grid when
     * enabled, exactly as the release handler computes the drop point.
     */
    public void drag() {
        TSConstPoint p = new TSConstPoint(getNonalignedWorldX(lastMouseEvent) + grabOffset.getX(),
                getNonalignedWorldY(lastMouseEvent) + grabOffset.getY());

        if (adjustToGrid)
            p = getSwingCanvas().getGrid().getNearestGridPoint(p);

        if (p.equals(lastPoint))
            return;

        lastPoint = p;

        // Dirty regions are added before and after the move control moves, so both the vacated
        // area and the new area repaint.
        addDraggedDirtyRegions();

        moveControl.onDragTo(p.getX(), p.getY());

        addDraggedDirtyRegions();

        // If the visible area is changed for the new point, the explicit paint of the dirty region
        // is skipped.
        boolean isVisibilityToggled = updateVisibleArea(p, true);

        if (!isVisibilityToggled)
            paintDirtyRegion(true);
    }


    
    /**
     * Besides the move control's dragged lists, adds the labels of dragged edges and connectors
     * and every connector and connector label on each dragged node, none of which the dragged
     * lists have to include.
     */
    void addDraggedDirtyRegions() {
        addDirtyRegion(moveControl.draggedEdges());
        addDirtyRegion(moveControl.draggedNodes());
        addDirtyRegion(moveControl.draggedConnectors());

        addDirtyRegion(moveControl.draggedEdgeLabels());
        addDirtyRegion(moveControl.draggedNodeLabels());
        addDirtyRegion(moveControl.draggedConnectorLabels());
        addDirtyRegion(moveControl.draggedPathNodes());

        for (TSEEdge e : (List<TSEEdge>) moveControl.draggedEdges()) {
            addDirtyRegion(e.labels());
        }

        for (Iterator iter = moveControl.draggedNodes().iterator(); iter.hasNext(); ) {
            TSDNode node = (TSENode) iter.next();
            addDirtyRegion(node.labels());

            List connectors = node.connectors();
            if (!connectors.isEmpty())
                for (Iterator iter2 = connectors.iterator(); iter2.hasNext(); ) {
                    TSEConnector connector = (TSEConnector) iter2.next();
                    addDirtyRegion(connector);
                    addDirtyRegion(connector.labels());
                }
        }

        for (Iterator iter = moveControl.draggedConnectors().iterator(); iter.hasNext(); ) {
            TSEConnector connector = (TSEConnector) iter.next();
            addDirtyRegion(connector);

            List connectorLabels = connector.labels();
            addDirtyRegion(connectorLabels);
        }
    }


    
    /**
     * Each timer tick repeats drag with the last mouse event, so the selection and view keep
     * following while the mouse stands still outside the view; nothing happens once release or
     * cancel has cleared the event.
     */
    public void actionPerformed(ActionEvent e) {
        if (lastMouseEvent != null) {
            drag();
        }
    }

    
    /**
     * The timer is stopped first so no tick can call drag after the drop.
     */
    public void onMouseReleased(MouseEvent e) {
        if (autoScrollTimer != null) {
            autoScrollTimer.stop();
            lastMouseEvent = null;
            autoScrollTimer = null;
        }

        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && !e.isPopupTrigger()) {
            // The move control's live drag is cancelled and the originals shown again; the real
            // move is then applied by the command from startPoint to the drop point p.
            moveControl.onCancel();

            getParentTool().setCursor(TSECursorManager.getCursor("MoveSelected.32x32", Cursor.MOVE_CURSOR));
            setDraggedVisible(true);

            TSConstPoint p = new TSConstPoint(getNonalignedWorldX(e) + grabOffset.getX(),
                    getNonalignedWorldY(e) + grabOffset.getY());

            if (adjustToGrid)
                p = getSwingCanvas().getGrid().getNearestGridPoint(p);

            commitMove(p);

            // Snapping is turned off before finalizing, so the next drag does not snap unless it
            // is set again.
            adjustToGrid = false;
            finalizeTool();
        } else if (((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) && (moveControl.getState() == TSMoveControl.DRAGGING)) {
            cancelAction();
        } else {
            super.onMouseReleased(e);
        }
    }


    
    public void onMousePressed(MouseEvent e) {
        // A popup-trigger press cancels the move, and the base handling still runs afterwards.
        if (e.isPopupTrigger()) {
            cancelAction();
        }

        super.onMousePressed(e);
    }


    
    /**
     * Draws only while the move control is dragging, with graph events switched off during drawing
     * and restored to their earlier state. A preference decides whether all dragged objects are
     * drawn, invisible ones included, or only those hidden in init; nodes, connectors and edges
     * are drawn before their labels.
     */
    public void paint(TSEGraphics g) {
        if (moveControl.getState() == TSMoveControl.DRAGGING) {
            boolean firesEvents = getGraphManager().getEventManager().isFiringEvents();
            getGraphManager().getEventManager().setFireEvents(false);

            TSRenderingPreferenceTailor preferences = new TSRenderingPreferenceTailor(getSwingCanvas().getPreferenceData());
            List edges, nodes, connectors, edgeLabels, nodeLabels, connectorLabels;

            if (new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).isDrawInvisibleObjectsOnDragging()) {
                edges = moveControl.draggedEdges();
                nodes = moveControl.draggedNodes();
                connectors = moveControl.draggedConnectors();
                edgeLabels = moveControl.draggedEdgeLabels();
                nodeLabels = moveControl.draggedNodeLabels();
                connectorLabels = moveControl.draggedConnectorLabels();
            } else {
                edges = hiddenEdges;
                nodes = hiddenNodes;
                connectors = hiddenConnectors;
                edgeLabels = hiddenEdgeLabels;
                nodeLabels = hiddenNodeLabels;
                connectorLabels = hiddenConnectorLabels;
            }

            TSRenderingManager rm = getSwingCanvas().newRenderingManager(g);

            for (TSENode n : (List<TSENode>) nodes) {
                rm.draw(n, preferences);
            }

            for (TSEConnector c : (List<TSEConnector>) connectors) {
                rm.draw(c, preferences);
            }

            for (TSEEdge e : (List<TSEEdge>) edges) {
                rm.draw(e, preferences);
            }

            for (TSEEdgeLabel lbl : (List<TSEEdgeLabel>) edgeLabels) {
                rm.draw(lbl);
            }

            for (TSEConnectorLabel lbl : (List<TSEConnectorLabel>) connectorLabels) {
                rm.draw(lbl);
            }

            for (TSENodeLabel lbl : (List<TSENodeLabel>) nodeLabels) {
                rm.draw(lbl);
            }

            getGraphManager().getEventManager().setFireEvents(firesEvents);
        }
    }


    
    /**
     * Stops auto-scroll, cancels the move control, shows the originals, invalidates their areas
     * and repaints at once, then finalizes the tool, so the selection stays where it was before
     * the drag.
     */
    public void cancelAction() {
        if (autoScrollTimer != null) {
            autoScrollTimer.stop();
            lastMouseEvent = null;
            autoScrollTimer = null;
        }
        moveControl.onCancel();
        setDraggedVisible(true);

        invalidateDraggedRegions();
        getSwingCanvas().fastRepaint();

        finalizeTool();
    }


    
    /**
     * Marks the same set of objects as addDraggedDirtyRegions, but as canvas invalid regions, and
     * then applies them with updateInvalidRegion.
     */
    void invalidateDraggedRegions() {
        getSwingCanvas().addInvalidRegion(moveControl.draggedEdges());
        getSwingCanvas().addInvalidRegion(moveControl.draggedNodes());
        getSwingCanvas().addInvalidRegion(moveControl.draggedConnectors());

        getSwingCanvas().addInvalidRegion(moveControl.draggedEdgeLabels());
        getSwingCanvas().addInvalidRegion(moveControl.draggedNodeLabels());
        getSwingCanvas().addInvalidRegion(moveControl.draggedConnectorLabels());
        getSwingCanvas().addInvalidRegion(moveControl.draggedPathNodes());

        for (Iterator iter = moveControl.draggedEdges().iterator(); iter.hasNext(); ) {
            TSDEdge edge = (TSEEdge) iter.next();
            getSwingCanvas().addInvalidRegion(edge.labels());
        }

        for (Iterator iter = moveControl.draggedNodes().iterator(); iter.hasNext(); ) {
            TSDNode node = (TSENode) iter.next();
            getSwingCanvas().addInvalidRegion(node.labels());

            for (Iterator iter2 = node.connectors().iterator(); iter2.hasNext(); ) {
                TSEConnector connector = (TSEConnector) iter2.next();
                getSwingCanvas().addInvalidRegion(connector);
                getSwingCanvas().addInvalidRegion(connector.labels());
            }
        }

        for (Iterator iter = moveControl.draggedConnectors().iterator(); iter.hasNext(); ) {
            TSEConnector connector = (TSEConnector) iter.next();
            getSwingCanvas().addInvalidRegion(connector);
            getSwingCanvas().addInvalidRegion(connector.labels());
        }

        getSwingCanvas().updateInvalidRegion();
    }


    
    /**
     * Touches only the hide lists built in init; each object's dragged flag is set to the opposite
     * of its visibility. Events are switched off while toggling and restored to their earlier
     * state afterwards.
     */
    void setDraggedVisible(boolean vis) {
        boolean firesEvents = getGraphManager().getEventManager().isFiringEvents();
        getGraphManager().getEventManager().setFireEvents(false);

        for (TSEEdge e : (Vector<TSEEdge>) hiddenEdges) {
            e.setDragged(!vis);
            e.setVisible(vis);
        }

        for (TSENode n : (Vector<TSENode>) hiddenNodes) {
            n.setDragged(!vis);
            n.setVisible(vis);
        }

        for (TSEConnector c : (Vector<TSEConnector>) hiddenConnectors) {
            c.setDragged(!vis);
            c.setVisible(vis);
        }

        for (TSEEdgeLabel lbl : (Vector<TSEEdgeLabel>) hiddenEdgeLabels) {
            lbl.setDragged(!vis);
            lbl.setVisible(vis);
        }

        for (TSENodeLabel lbl : (Vector<TSENodeLabel>) hiddenNodeLabels) {
            lbl.setDragged(!vis);
            lbl.setVisible(vis);
        }

        for (TSEConnectorLabel lbl : (Vector<TSEConnectorLabel>) hiddenConnectorLabels) {
            lbl.setDragged(!vis);
            lbl.setVisible(vis);
        }

        getGraphManager().getEventManager().setFireEvents(firesEvents);
    }


    
    /**
     * Transmits the move command under this tool's event context and then restores the earlier
     * context; the command uses the lists snapshotted in init and the nested margins recorded
     * before the drag.
     */
    public void commitMove(TSConstPoint endPoint) {
        int eventContext = getEventManager().getContext();
        getEventManager().setContext(getEventContext());
        TSEMoveGroupCommand command = newMoveCommand(selectedGraphs, selectedNodes, selectedConnectors, selectedPathNodes, selectedEdgeLabels, selectedNodeLabels, selectedConnectorLabels, startPoint, endPoint);
        command.setMarginLists(nestedGraphs, nestedMargins);
        getSwingCanvas().getCommandManager().transmit(command);
        getEventManager().setContext(eventContext);
    }


    
    protected TSEMoveGroupCommand newMoveCommand(List graphList, List nodeList,
            List connectorList, List pathNodeList,
            List edgeLabelList, List nodeLabelList, List connectorLabelList, TSConstPoint startPt, TSConstPoint endPt) {
        return new TSEMoveGroupCommand(graphList, nodeList, connectorList, pathNodeList, edgeLabelList, nodeLabelList, connectorLabelList, startPt, endPt);
    }


    
    public void setStartPoint(TSConstPoint startPoint) {
        this.startPoint = startPoint;
    }


    
    public TSConstPoint getStartPoint() {
        return startPoint;
    }


    
    /**
     * Collects dragged nodes, connectors, edges and their labels, but not path nodes; it needs the
     * move control, so it works only between init and finalizeTool.
     */
    public List getMovedObjects() {
        Vector moved = new Vector();

        moved.addAll(moveControl.draggedNodes());
        moved.addAll(moveControl.draggedConnectors());
        moved.addAll(moveControl.draggedEdges());
        moved.addAll(moveControl.draggedEdgeLabels());
        moved.addAll(moveControl.draggedNodeLabels());
        moved.addAll(moveControl.draggedConnectorLabels());

        return moved;
    }


    
    public TSMoveControl getMoveControl() {
        return moveControl;
    }


    
    /**
     * Records each nested graph's margins in the order left, right, bottom, top; when the canvas
     * has no graph manager, both lists stay as they were.
     */
    private void collectNestedGraphMargins() {
        TSDGraphManager manager = getSwingCanvas().getGraphManager();
        if (manager != null) {
            nestedGraphs = new Vector();
            nestedMargins = new Vector();
            TSNestingManager.buildAllNestedGraphList(manager.getMainDisplayGraph(), nestedGraphs, false);

            if (nestedGraphs != null) {
                for (Iterator iter = nestedGraphs.iterator(); iter.hasNext(); ) {

                    double[] margins = new double[4];
                    TSGraphTailor tailor = ((TSEGraph) iter.next()).getTailor();

                    margins[0] = tailor.getLeftMargin();
                    margins[1] = tailor.getRightMargin();
                    margins[2] = tailor.getBottomMargin();
                    margins[3] = tailor.getTopMargin();

                    nestedMargins.add(margins);
                }
            }
        }
    }


    
    /**
     * Fixed context value that commitMove sets on the event manager while the command is
     * transmitted.
     */
    public int getEventContext() {
        return 4;
    }

    
    /**
     * Clears all per-drag state after the base finalization, including the parent tool, so
     * setParentTool and setStartPoint are needed again before the next drag.
     */
    public void finalizeTool() {
        super.finalizeTool();
        lastMouseEvent = null;
        nestedGraphs = null;
        nestedMargins = null;
        selectedGraphs = null;
        autoScrollTimer = null;
        moveControl = null;
        selectedConnectorLabels = null;
        selectedEdgeLabels = null;
        selectedNodeLabels = null;
        selectedNodes = null;
        selectedConnectors = null;
        selectedPathNodes = null;
        grabOffset = null;
        lastPoint = null;
        parentTool = null;
        anchorObject = null;
        startPoint = null;
        autoScrollTimer = null;
        hiddenConnectorLabels = null;
        hiddenNodeLabels = null;
        hiddenEdgeLabels = null;
        hiddenEdges = null;
        hiddenNodes = null;
        hiddenConnectors = null;
    }

}
