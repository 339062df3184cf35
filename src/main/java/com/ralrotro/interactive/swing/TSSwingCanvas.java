package com.ralrotro.interactive.swing;

import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.canvas.swing.TSBaseSwingCanvas;
import com.ralrotro.canvas.swing.TSEInnerCanvas;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.graphicaldrawing.grid.TSLineGrid;
import com.ralrotro.graphicaldrawing.grid.TSPointGrid;
import com.ralrotro.interactive.InteractivePreferenceKeys;
import com.ralrotro.interactive.TSHitTesting;
import com.ralrotro.interactive.TSInteractivePreferenceTailor;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandListener;
import com.ralrotro.interactive.command.TSCommandManager;
import com.ralrotro.interactive.command.TSCommandTransmitter;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.interactive.command.editing.TSEDeleteConnectorLabelCommand;
import com.ralrotro.interactive.command.editing.TSEDeleteEdgeCommand;
import com.ralrotro.interactive.command.editing.TSEDeleteEdgeLabelCommand;
import com.ralrotro.interactive.command.editing.TSEDeleteNodeCommand;
import com.ralrotro.interactive.command.editing.TSEDeleteNodeLabelCommand;
import com.ralrotro.interactive.command.editing.TSEDuplicateCommand;
import com.ralrotro.interactive.command.editing.EditingPreferenceKeys;
import com.ralrotro.interactive.editing.control.TSCutCopyPasteControl;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;
import com.ralrotro.interactive.swing.tool.TSToolPreferenceTailor;
import com.ralrotro.interactive.tool.TSTool;
import com.ralrotro.interactive.tool.TSToolManager;
import com.ralrotro.interactive.tool.TSToolManagerListener;
import com.ralrotro.licensing.BusinessAdapter;
import com.ralrotro.util.LicensedFeatures;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.event.TSGroupEventData;
import com.ralrotro.util.event.TSPreferenceChangeEvent;
import com.ralrotro.util.event.TSPreferenceChangeEventData;
import com.ralrotro.util.option.TSOptionData;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * The interactive Swing canvas.
 */
public class TSSwingCanvas
        extends TSBaseSwingCanvas
        implements TSCommandTransmitter, TSCommandListener, TSToolManagerListener, Serializable {

    /**
     * The default command manager.
     */
    TSCommandManager commandManager;

    /**
     * The default tool manager.
     */
    TSToolManager toolManager;

    /**
     * The default cut and paste control.
     */
    transient TSCutCopyPasteControl cutCopyPasteControl = newCutCopyPasteControl();

    /**
     * The clipboard used by the cut and paste commands.
     *
     * @see #setClipboard(Clipboard)
     */
    transient Clipboard clipboard;

    /**
     * The default drag source.
     */
    DragSource dragSource;

    /**
     * The default drop target.
     */
    DropTarget dropTarget;

    /**
     * The default drag gesture recognizer.
     */
    DragGestureRecognizer dragGestureRecognizer;

    /**
     * The object that provides for hit testing.
     */
    TSHitTesting hitTesting;

    /**
     * Constructs a new canvas without a given graph manager. The interaction is
     * allowed.
     *
     */
    public TSSwingCanvas() {
        this(null, true);
    }

    /**
     * Constructs a new canvas with the specified graph manager. The
     * interaction is allowed.
     *
     * @param graphManager graph manager
     */
    public TSSwingCanvas(TSEGraphManager graphManager) {
        this(graphManager, true);
    }

    /**
     * Constructs a new canvas without a given graph manager.
     *
     * @param isInteractive indicates whether the canvas allows the user
     *                           interaction
     */
    public TSSwingCanvas(boolean isInteractive) {
        this(null, isInteractive);
    }

    /**
     * Constructs a new canvas with the specified graph manager.
     *
     * @param graphManager       graph manager
     * @param allowsInteraction allow interaction flag
     */
    public TSSwingCanvas(TSEGraphManager graphManager, boolean allowsInteraction) {
        // The superclass must run first: the command manager, tool manager and hit testing below
        // all read the graph manager and preferences it sets up.
        super(graphManager, allowsInteraction);

        // The command manager is bound to the event manager of the graph manager the canvas holds
        // now; setGraphManager rebinds it when the graph manager changes.
        commandManager =
                new TSCommandManager(getGraphManager().getEventManager());

        TSInteractivePreferenceTailor interactivePreferenceTailor =
                new TSInteractivePreferenceTailor(getPreferenceData());
        // The undo limit is seeded once from the preferences here; later changes arrive through
        // preferenceChanged on undoLimitKey.
        commandManager.setUndoLimit(interactivePreferenceTailor.getUndoLimit());

        // We want the canvas to also listen to
        // commands executed through the command manager
        // in order to update the scroll bar values and to
        // repaint.

        getCommandManager().addCommandListener(this);

        // Initialize the hit testing object.
        hitTesting = new TSHitTesting(this);

        // apply the initial tooltip preference
        preferenceChanged(new TSPreferenceChangeEvent(new TSPreferenceChangeEventData(
                null,
                null,
                new TSProperty(
                        SwingCanvasPreferenceKeys.tooltipsEnabledKey,
                        TSSystem.valueOf((new TSSwingCanvasPreferenceTailor(getPreferenceData()))
                                .isTooltipsEnabled()))
        )));
        // let's tune the canvas for mouse event processing
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

        TSToolManager newToolManager = new TSToolManager();

        newToolManager.setGraphManager(getGraphManager());

        setToolManager(newToolManager);

        // The registered SELECT_TOOL, if any, must be a TSEWindowInputTool or this cast throws.
        TSEWindowInputTool defaultTool =
                (TSEWindowInputTool) this.toolManager.getTool("SELECT_TOOL");

        // When no SELECT_TOOL is registered, a plain input tool is registered as NULL_TOOL so the
        // canvas always has an active and a default tool.
        if (defaultTool == null) {
            defaultTool = new TSEWindowInputTool();
            this.toolManager.register("NULL_TOOL", defaultTool);
        }

        // setToolManager has already made this canvas the tool manager's listener, so activation
        // and default-tool callbacks can reach it.
        this.toolManager.setActiveTool(defaultTool);
        this.toolManager.setDefaultTool(defaultTool);

        setDragSource(new DragSource());
        // The recognizer is attached to the inner canvas, not to this outer component, and starts
        // with the default tool's drag listener; defaultToolChanged moves it when the default tool
        // changes.
        dragGestureRecognizer =
                getDragSource().createDefaultDragGestureRecognizer(
                        getInnerCanvas(),
                        DnDConstants.ACTION_LINK,
                        defaultTool.getInternalDragGestureListener()
                );

        // make the canvas opaque
        setOpaque(true);
        fitInCanvas(false);
        // This must come after the default tool is set, because getDefaultDropTarget takes its
        // listener from the default tool.
        initDropTarget();
    }

    /**
     * Returns the default command manager.
     *
     * @return the command manager
     */
    public TSCommandManager getCommandManager() {
        return commandManager;
    }

    /**
     * Clears the history of the undo commands for this canvas.
     */
    public void clearUndoStack() {
        getCommandManager().clearUndoHistory();
    }


    /**
     * Removes a command from the history. This method removes the last undo
     * command.
     *
     * @return last command removed from the undo history.
     */
    public TSCommand popUndoStack() {
        return getCommandManager().popUndoHistory();
    }

    public void undo() {
        getCommandManager().undo();
    }

    public void redo() {
        getCommandManager().redo();
    }

    public boolean canUndo() {
        return getCommandManager().canUndo();
    }

    public boolean canRedo() {
        return getCommandManager().canRedo();
    }

    /**
     * Synchronized on the canvas, so commands sent through this method run one at a time. Calls
     * made directly on the command manager do not take this lock.
     */
    public synchronized int transmit(TSCommand toExecute) {
        return getCommandManager().transmit(toExecute);
    }

    public void addCommandListener(TSCommandListener toAdd) {
        getCommandManager().addCommandListener(toAdd);
    }

    public void removeCommandListener(TSCommandListener toRemove) {
        getCommandManager().removeCommandListener(toRemove);
    }

    public List getCommandListeners() {
        return getCommandManager().getCommandListeners();
    }

    /**
     * Performs graph drawing after the command has been transmitted.
     */
    public int listen(TSCommand command) {
        // Every command transmitted through the command manager ends here: scroll bars first, then
        // redraw, then repaint.
        updateScrollBarValues();
        drawGraph();
        fastRepaint();
        return 1;
    }

    /**
     * Sets the limits to the number of undo commands in the undo history.
     * The value is stored in the canvas preferences.
     *
     * @param limit limit number of undo commands that can be put on the undo stack.
     */
    public void setUndoLimit(int limit) {
        (new TSInteractivePreferenceTailor(getPreferenceData())).setUndoLimit(limit);
    }

    /**
     * Returns the limit to the number of undo commands that can be put on
     * the undo stack. The undo limit is stored in canvas preferences.
     *
     * @return limit limit number of undo commands that can be put on the undo stack.
     * @see #getPreferenceData
     */
    public int getUndoLimit() {
        // This reads the preference, not the command manager, so the two agree only once the
        // change has gone through preferenceChanged.
        return (new TSInteractivePreferenceTailor(getPreferenceData())).getUndoLimit();
    }

    protected void postRendering(TSEGraphics graphics) {
        // The active tool paints after the base rendering, so its overlay is drawn on top of the
        // graph.
        super.postRendering(graphics);

        TSTool tool = getToolManager().getActiveTool();

        if (tool instanceof TSEWindowTool) {
            ((TSEWindowTool) tool).paint(graphics);
        }
    }

    public void preferenceChanged(TSPreferenceChangeEvent event) {
        List preferenceChangeEventDataList = null;

        // A single change is wrapped in a one-entry list, so single and grouped changes share the
        // loop below.
        if (event.getData() instanceof TSPreferenceChangeEventData) {
            preferenceChangeEventDataList = new LinkedList();
            preferenceChangeEventDataList.add(event.getData());
        } else if ((event.getData() instanceof TSGroupEventData)) {
            preferenceChangeEventDataList = ((TSGroupEventData) event.getData()).getDataList();
        }

        boolean performHierarchical = false;

        Iterator itr = preferenceChangeEventDataList.iterator();

        while (itr.hasNext()) {
            TSPreferenceChangeEventData data = (TSPreferenceChangeEventData) itr.next();

            TSProperty preference = data.getNewPreference();

            String key = preference.getName();

            Object value = preference.getValue();

            // Each recognised key is handled here and not forwarded. If any entry is unrecognised,
            // the whole event goes to the superclass after the loop, including entries already
            // handled here.
            if (key.equals(InteractivePreferenceKeys.undoLimitKey)
                    && value instanceof Integer) {
                getCommandManager().setUndoLimit(((Integer) value).intValue());
            } else if (key.equals("grid:type")
                    && value instanceof Integer) {
                // 0 removes the grid, 1 installs a line grid and 2 a point grid. Any other value
                // leaves the grid unchanged and is not forwarded.
                int type = ((Integer) value).intValue();

                if (type == 0) {
                    setGrid(null);
                } else if (type == 1) {
                    TSGrid newGrid = new TSLineGrid();
                    // The new grid gets the canvas preferences before it is installed, so it is
                    // configured when setGrid sees it.
                    newGrid.setPreferenceData(getPreferenceData());
                    setGrid(newGrid);
                } else if (type == 2) {
                    TSGrid newGrid = new TSPointGrid();
                    newGrid.setPreferenceData(getPreferenceData());
                    setGrid(newGrid);
                }
            } else if (key.equals(SwingCanvasPreferenceKeys.tooltipsEnabledKey)
                    && value instanceof Boolean) {
                if (((Boolean) value).booleanValue()) {
                    // The shared ToolTipManager is process-wide: enabling it and setting a 250 ms
                    // initial delay affects every Swing component, not only this canvas.
                    ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
                    toolTipManager.setEnabled(true);
                    toolTipManager.registerComponent(getInnerCanvas());
                    toolTipManager.setInitialDelay(250);
                } else {
                    // Disabling only unregisters the inner canvas; the shared manager stays
                    // enabled for other components.
                    ToolTipManager.sharedInstance().unregisterComponent(getInnerCanvas());
                }
            } else if (key.equals(EditingPreferenceKeys.COMPRESS_META_EDGES)
                    && value instanceof Boolean) {
                TSDGraphManager graphManager = getGraphManager();
                // With no graph manager, the compress setting is dropped.
                if (graphManager != null) {
                    graphManager.setCompressMetaEdges(((Boolean) value).booleanValue());
                }
            } else {
                performHierarchical = true;
            }
        }

        if (performHierarchical) {
            super.preferenceChanged(event);
        }
    }

    /**
     * Overridden so that the active tool can provide the inner canvas's
     * tooltip. When tooltips are enabled on this canvas, the tooltip text
     * of the active tool is returned; otherwise the default canvas tooltip
     * text is returned.
     *
     * @param event The mouse event.
     * @return The text to display in the tool-tip.
     */
    public String getToolTipText(MouseEvent event) {
        if (isToolTipShown() == true) {
            // This requires the active tool to be a TSEWindowInputTool whenever tooltips are
            // enabled; otherwise the cast throws.
            return ((TSEWindowInputTool) getToolManager().getActiveTool()).getTooltipText(event);
        } else {
            return super.getToolTipText(event);
        }
    }

    /**
     * Returns the location to place the canvas's tool-tip at, which is the
     * default tool tip location.
     *
     * @param event The mouse event.
     * @return The location to place the tool tip at.
     */
    public Point getToolTipLocation(MouseEvent event) {
        return getDefaultTooltipLocation(event);
    }

    /**
     * Returns the Swing default tool tip location for the event.
     *
     * @param event Mouse event.
     * @return Point The location to place the tool tip at.
     */
    public Point getDefaultTooltipLocation(MouseEvent event) {
        return super.getToolTipLocation(event);
    }

    /**
     * Sets whether the tooltip is shown. This method is equivalent to
     * setting the "swingCanvas:tooltipsEnabled" value in the canvas preferences.
     *
     * @param toolTip <code>true</code> to show tooltip, <code>false</code>
     *                     otherwise.
     * @see #getPreferenceData
     */
    public void setToolTipShown(boolean toolTip) {
        new TSSwingCanvasPreferenceTailor(getPreferenceData()).setTooltipsEnabled(toolTip);
    }

    /**
     * Returns <code>true</code> if tooltips are enabled in the canvas preferences.
     *
     * @return <code>true</code> if tooltips are enabled.
     */
    public boolean isToolTipShown() {
        return new TSSwingCanvasPreferenceTailor(getPreferenceData()).isTooltipsEnabled();
    }

    public void setInnerCanvas(TSEInnerCanvas innerCanvas) {
        // Tooltips are turned off around the swap and then restored to their old value. When these
        // preference changes reach preferenceChanged, the old inner canvas is unregistered and the
        // new one is registered with the ToolTipManager.
        boolean oldToolTipShown = isToolTipShown();
        setToolTipShown(false);
        super.setInnerCanvas(innerCanvas);
        setToolTipShown(oldToolTipShown);
    }

    /**
     * Indicates whether the canvas UI draws the visually invisible graph
     * objects on dragging. If <code>true</code> these objects are drawn
     * when they are dragged.
     *
     * @return <code>true</code> the canvas draws the objects which are
     *         invisible on dragging, <code>false</code> if not.
     */
    public boolean isDrawInvisibleOnDragging() {
        return (getPreferenceData().getValueAsBoolean(null,
                "editingTool:drawInvisibleObjectsOnDragging"));
    }

    /**
     * Sets flag which indicates how the canvas UI draws the visually
     * invisible graph objects on dragging.
     * If <code>true</code> these objects are drawn when they are dragged.
     *
     * @param draw <code>true</code> the canvas draws the objects which
     *                  are invisible on dragging, <code>false</code> if
     *                  not.
     */
    public void setDrawInvisibleOnDragging(boolean draw) {
        getPreferenceData().setOption(null, "editingTool:drawInvisibleObjectsOnDragging", draw);
    }

    /**
     * Returns <code>true</code> if the full UI should be drawn during dragging.
     *
     * @return <code>true</code> full UI is drawn during dragging, <code>false</code>
     *         only the outlines of selected objects are drawn during dragging.
     */
    public boolean isDrawFullUIOnDragging() {
        // The preference is stored inverted: opaque movement true means outlines only, so full UI
        // is its negation.
        return (!(new TSRenderingPreferenceTailor(getPreferenceData())).isOpaqueMovement());
    }

    /**
     * Specifies whether the full UI should be drawn during dragging.
     *
     * @param draw <code>true</code> to draw full UI during dragging,
     *                  <code>false</code> to draw only outlines of selected objects during
     *                  dragging.
     */
    public void setDrawFullUIOnDragging(boolean draw) {
        (new TSRenderingPreferenceTailor(getPreferenceData())).setOpaqueMovement(!draw);
    }

    public double getAlignedWorldX(Point viewPoint) {
        double x = getNonalignedWorldX(viewPoint);

        TSTool currentTool = getToolManager().getActiveTool();

        // Snapping happens only when a grid exists and the active tool is an input tool; otherwise
        // the raw world coordinate is returned.
        if (hasGrid() && currentTool instanceof TSEWindowInputTool) {
            TSGrid grid = getGrid();
            // The tool's offset is added after snapping, e.g. nearest grid x 40 and offset 5 give
            // 45.
            x = ((TSEWindowInputTool) currentTool).getGridOffsetX() + grid.getNearestGridX(x);
        }

        return x;
    }

    public double getAlignedWorldY(Point viewPoint) {
        double y = getNonalignedWorldY(viewPoint);

        TSTool currentTool = getToolManager().getActiveTool();

        // Snapping happens under the same conditions as for x, with the tool's Y offset added
        // after snapping.
        if (hasGrid() && currentTool instanceof TSEWindowInputTool) {
            TSGrid grid = getGrid();
            y = ((TSEWindowInputTool) currentTool).getGridOffsetY() + grid.getNearestGridY(y);
        }

        return y;
    }

    /**
     * Returns the default hit tolerance value of the hit testing object.
     * The value of the hit tolerance is stored in canvas preferences.
     *
     * @return int hit tolerance value
     * @see #getPreferenceData
     */
    public int getHitTolerance() {
        return new TSInteractivePreferenceTailor(getPreferenceData()).getHitTolerance();
    }

    /**
     * Sets the default hit tolerance value.
     * The hit tolerance is stored in canvas preferences.
     *
     * @param hitTolerance hit tolerance value
     * @see #getPreferenceData
     */
    public void setHitTolerance(int hitTolerance) {
        new TSInteractivePreferenceTailor(getPreferenceData()).setHitTolerance(hitTolerance);
    }

    /**
     * Returns the default hit tolerance threshold. The hit tolerance
     * threshold is stored in canvas preferences.
     *
     * @return int hit test threshold
     * @see #getPreferenceData
     */
    public int getHitToleranceThreshold() {
        return new TSInteractivePreferenceTailor(getPreferenceData()).getHitToleranceThreshold();
    }

    /**
     * Sets the hit test threshold in canvas preferences.
     *
     * @param hitToleranceThreshold hit test threshold value
     * @see #getPreferenceData
     */
    public void setHitToleranceThreshold(int hitToleranceThreshold) {
        new TSInteractivePreferenceTailor(getPreferenceData()).setHitToleranceThreshold(hitToleranceThreshold);
    }

    /**
     * Returns the object that provides for hit testing.
     *
     * @return the hit testing object
     */
    public TSHitTesting getHitTesting() {
        return hitTesting;
    }

    /**
     * Selects an object.
     *
     * @param redraw true to draw the object again at once
     */
    public void selectObject(TSEObject object, boolean redraw) {
        setSelected(object, true, redraw);
    }

    /**
     * Deselects an object.
     *
     * @param redraw true to draw the object again at once
     */
    public void deselectObject(TSEObject object, boolean redraw) {
        setSelected(object, false, redraw);
    }

    /**
     * Deselects every selected object of the graph manager.
     *
     * @param redraw true to draw the objects again at once
     */
    public void deselectAll(boolean redraw) {
        deselectAll(redraw, null);
    }

    /**
     * Deselects every selected object of the graph manager but one.
     *
     * @param redraw true to draw the objects again at once
     * @param except the object that stays selected, or null
     */
    public void deselectAll(boolean redraw, TSEObject except) {
        for (Object graph : getGraphManager().graphsWithSelectedObjects()) {
            for (Object object : ((TSEGraph) graph).selectedObjects()) {
                if (object != except) {
                    setSelected((TSEObject) object, false, redraw);
                }
            }
        }
    }

    /**
     * Selects or deselects an object and, if asked, draws it again.
     */
    void setSelected(TSEObject object, boolean selected, boolean redraw) {
        object.setSelected(selected);

        if (redraw) {
            addInvalidRegion(object);
            updateInvalidRegion();
        }
    }

    public void cut() {
        cut(null);
    }

    /**
     * Cut the selected objects.
     *
     * @param options  The options used when copying.
     */
    public void cut(TSOptionData options) {
        // The license check runs before the cursor changes or anything is copied.
        BusinessAdapter.notExpired(LicensedFeatures.cutFeature);

        Cursor oldCursor = showWaitCursorOnInnerCanvas();

        // The selection is copied to the clipboard before the delete commands are built and sent,
        // while the objects still exist.
        getCutCopyPasteControl().copy(
                getGraphManager(),
                options,
                getGraphManager().selectedNodes(),
                getGraphManager().selectedEdges(true),
                getGraphManager().selectedNodeLabels(),
                getGraphManager().selectedConnectorLabels(),
                getGraphManager().selectedEdgeLabels(true));

        // All deletions go into one group command, so one undo restores the whole cut.
        TSGroupCommand deleteSubCommands = new TSGroupCommand();
        TSEGraphManager graphMgr = getGraphManager();
        Iterator selection;

        // Label deletions are queued before the edge and node deletions.
        selection = graphMgr.selectedEdgeLabels(true).iterator();
        while (selection.hasNext()) {
            deleteSubCommands.add(new TSEDeleteEdgeLabelCommand((TSEEdgeLabel) selection.next()));
        }

        selection = graphMgr.selectedNodeLabels().iterator();
        while (selection.hasNext()) {
            deleteSubCommands.add(new TSEDeleteNodeLabelCommand((TSENodeLabel) selection.next()));
        }

        selection = graphMgr.selectedConnectorLabels().iterator();
        while (selection.hasNext()) {
            deleteSubCommands.add(new TSEDeleteConnectorLabelCommand((TSEConnectorLabel) selection.next()));
        }

        // mark selected nodes and their children
        Iterator it = graphMgr.selectedNodes().iterator();

        // Selected nodes and every node nested in their child graphs are marked, so edges attached
        // anywhere inside a selected node can be found.
        while (it.hasNext()) {
            TSENode node = (TSENode) it.next();

            markNodeRecursively(node, true);
        }

        // handle edges where source or target may be child nodes of a selected node
        it = graphMgr.selectedEdges(true).iterator();

        while (it.hasNext()) {
            TSEEdge edge = (TSEEdge) it.next();

            // Every selected edge is queued, whether or not one of its end nodes is marked, so
            // what was copied is also removed.
            deleteSubCommands.add(new TSEDeleteEdgeCommand(edge));
        }

        // gather intergraph edges for deletion
        it = graphMgr.intergraphEdges().iterator();

        while (it.hasNext()) {
            TSEEdge edge = (TSEEdge) it.next();

            // Selected intergraph edges were already considered in the loop above and are skipped
            // so they are not queued twice.
            if (edge.isSelected()) {
                continue;
            }

            // Unselected intergraph edges that touch a marked node are queued so no edge is left
            // pointing into a deleted subtree.
            if ((edge.getSourceNode().isMarked()) ||
                    (edge.getTargetNode().isMarked())) {
                deleteSubCommands.add(new TSEDeleteEdgeCommand(edge));
            }
        }

        // unmark all objects
        it = graphMgr.selectedNodes().iterator();

        // Marks are cleared before the commands run, so the marked flags do not outlive this
        // method.
        while (it.hasNext()) {
            TSENode node = (TSENode) it.next();

            markNodeRecursively(node, false);
        }

        // Node deletions are queued last in the group, after the labels and edges that refer to
        // them.
        selection = graphMgr.selectedNodes().iterator();
        while (selection.hasNext()) {
            deleteSubCommands.add(new TSEDeleteNodeCommand((TSENode) selection.next()));
        }

        getCommandManager().transmit(deleteSubCommands);

        // The cursor saved before the wait cursor is put back after the group command has run.
        setCursorOnInnerCanvas(oldCursor);
    }

    /**
     * Recursion goes as deep as the nesting of child graphs; a node without a child graph ends the
     * branch.
     */
    private void markNodeRecursively(TSENode node, boolean mark) {
        node.setMarked(mark);
        if (node.getChildGraph() != null) {
            Iterator itChild = node.getChildGraph().nodes().iterator();

            while (itChild.hasNext()) {
                TSENode child = (TSENode) itChild.next();

                markNodeRecursively(child, mark);
            }
        }
    }

    /**
     * Copies the selected objects.
     */
    public void copy() {
        copy(null);
    }

    /**
     * Copies the selected objects.
     *
     * @param options  The options used when copying.
     */
    public void copy(TSOptionData options) {
        BusinessAdapter.notExpired(LicensedFeatures.copyFeature);

        Cursor oldCursor = showWaitCursorOnInnerCanvas();

        // Copy only fills the clipboard; no command is sent, so nothing goes on the undo stack.
        getCutCopyPasteControl().copy(
                getGraphManager(),
                options,
                getGraphManager().selectedNodes(),
                getGraphManager().selectedEdges(true),
                getGraphManager().selectedNodeLabels(),
                getGraphManager().selectedConnectorLabels(),
                getGraphManager().selectedEdgeLabels(true));

        setCursorOnInnerCanvas(oldCursor);
    }

    public void duplicate() {
        duplicate(null);
    }

    /**
     * Duplicates the selected objects.
     *
     * @param options  The options used when duplicating.
     */
    public void duplicate(TSOptionData options) {
        BusinessAdapter.notExpired(LicensedFeatures.duplicateFeature);

        Cursor oldCursor = showWaitCursorOnInnerCanvas();

        // Duplicate is sent as a command, so unlike copy it can be undone.
        getCommandManager().transmit(new TSEDuplicateCommand(getGraphManager(), options));

        setCursorOnInnerCanvas(oldCursor);
    }

    /**
     * Returns the default cut and paste control.
     *
     * @return the default cut and paste control
     */
    public TSCutCopyPasteControl getCutCopyPasteControl() {
        return cutCopyPasteControl;
    }

    /**
     * Instantiates and returns a new CutCopyPaste control.
     *
     * @return the new control
     */
    protected TSCutCopyPasteControl newCutCopyPasteControl() {
        // This is called from a field initializer, so an override runs before the constructor body
        // and before any subclass field is initialised.
        return new TSCutCopyPasteControl(getClipboard());
    }

    /**
     * Returns true if there is something in the clipboard to paste.
     *
     * @return true if there is something in the clipboard to paste
     */
    public boolean canPaste() {
        return getCutCopyPasteControl().canPaste();
    }

    /**
     * Returns the clipboard used by the cut and paste commands.
     *
     * @return the clipboard used by the cut and paste commands
     */
    public Clipboard getClipboard() {
        if (clipboard == null) {
            // By default each canvas gets its own clipboard on first use, not the system
            // clipboard.
            clipboard = new Clipboard("canvas clipboard");
        }

        return clipboard;
    }

    /**
     * Sets the clipboard to be used by the cut and paste commands.
     *
     * @param clipboard the clipboard to be used by the cut and paste commands
     */
    public void setClipboard(Clipboard clipboard) {
        // This is a reference comparison: the control is updated only when a different clipboard
        // object is given.
        if (clipboard != this.clipboard) {
            this.clipboard = clipboard;
            getCutCopyPasteControl().setClipboard(this.clipboard);
        }
    }

    /**
     * Does resetting of all current status of the canvas.
     */
    public void resetCanvas() {
        // Undo history is cleared and the default tool activated before the base reset; the
        // clipboard control is reset last.
        getCommandManager().clearUndoHistory();
        getToolManager().setActiveTool(getToolManager().getDefaultTool());
        super.resetCanvas();
        getCutCopyPasteControl().reset();
    }

    /**
     * Cancels the current action of the active tool.
     */
    public void cancelAction() {
        getToolManager().getActiveTool().cancelAction();
    }

    /**
     * Switches the canvas active tool to the given tool.
     *
     * @param tool  the tool to switch to.
     */
    public void switchTool(TSEWindowTool tool) {
        getToolManager().setActiveTool(tool);
    }

    /**
     * Enables/disables the user interaction. If user action is to be disabled,
     * this method cancels any current canvas action.
     *
     * @param enabled whether the interaction of a user is allowed
     */
    public void setUserActionEnabled(boolean enabled) {
        // Disabling cancels the tool's current action and enabling resets the tool, both before
        // the base class changes the flag.
        if (!enabled) {
            getToolManager().getActiveTool().cancelAction();
        } else {
            getToolManager().getActiveTool().resetTool();
        }
        super.setUserActionEnabled(enabled);
    }

    /**
     * Sets the graph manager of the canvas and passes it to the tool
     * manager, the command manager and a new hit testing.
     *
     * @param graphManager graph manager
     */
    public void setGraphManager(TSEGraphManager graphManager) {
        // The base class goes first so getGraphManager returns the new manager for the tool and
        // command managers and the hit testing.
        super.setGraphManager(graphManager);
        toolManager.setGraphManager(getGraphManager());
        commandManager.setEventManager(getGraphManager().getEventManager());
        hitTesting = new TSHitTesting(this);
    }

    /**
     * Sets the tool manager used by this canvas.  This canvas will listen to tool
     * change events on this tool manager and forward them to tools.
     *
     * @param toolManager The tool manager to use.
     */
    public void setToolManager(TSToolManager toolManager) {
        if (toolManager == null) {
            throw new IllegalArgumentException("Tool manager can not be set to null");
        }

        // Replacing the tool manager makes this canvas its listener; the old manager is not
        // detached here.
        this.toolManager = toolManager;
        this.toolManager.setGraphManager(getGraphManager());
        this.toolManager.setToolManagerListener(this);
    }

    /**
     * Returns the toolManager.
     *
     * @return The tool manager.
     * @see #setToolManager(TSToolManager)
     */
    public TSToolManager getToolManager() {
        return toolManager;
    }


    /**
     * Return the current tool of this canvas.
     * This returns {@link #getCurrentTool getCurrentTool()}.
     *
     * @return Current tool of this canvas.
     */
    public TSEWindowTool getCurrentState() {
        return getCurrentTool();
    }

    /**
     * Return the current tool of this canvas.
     *
     * @return Current tool of this canvas.
     */
    public TSEWindowTool getCurrentTool() {
        return (TSEWindowTool) getToolManager().getActiveTool();
    }

    /**
     * Set the current tool of this canvas.
     *
     * @param tool The new tool of the canvas.
     * @see #getCurrentTool
     */
    public void setCurrentTool(TSEWindowTool tool) {
        getToolManager().setActiveTool(tool);
    }

    /**
     * Returns the default tool for this canvas.
     * This returns {@link #getDefaultTool getDefaultTool()}.
     *
     * @return The default tool for this canvas.
     */
    public TSEWindowTool getDefaultState(
    ) {
        return getDefaultTool();
    }

    /**
     * Returns the default tool for this canvas.  This is the tool which is set as the current tool when {@link #resetCanvas} is
     * called.
     *
     * @return The default tool for this canvas.
     */
    public TSEWindowTool getDefaultTool() {
        return (TSEWindowTool) getToolManager().getDefaultTool();
    }

    /**
     * Set the default tool for this canvas. This is the tool which is set
     * as the current tool when {@link #resetCanvas resetCanvas()} is called.
     *
     * @param tool The default tool of this canvas.
     * @see #getDefaultTool
     */
    public void setDefaultTool(
            TSEWindowTool tool
    ) {
        getToolManager().setDefaultTool(tool);
    }

    /**
     * Sets the graph shown by the canvas and resets the active tool. If
     * <code>layoutNow</code> is <code>true</code> the graph is drawn and
     * repainted immediately, otherwise the world bounds are invalidated.
     *
     * @param graph the graph to show
     * @param layoutNow whether to draw the graph immediately
     */
    public void setGraph(TSEGraph graph, boolean layoutNow) {
        super.setGraph(graph, layoutNow);

        // The tool's action is cancelled and the tool reset after the graph changes, so it holds
        // no state from the old graph.
        getToolManager().getActiveTool().cancelAction();
        getToolManager().getActiveTool().resetTool();

        if (layoutNow) {
            drawGraph();
            fastRepaint();
        } else {
            // Without immediate layout, only the world bounds are marked invalid for a later
            // repaint.
            addInvalidRegion(
                    transform.getWorldBounds());
        }
    }

    /**
     * Called when a tool is activated.  This canvas sets itself to be
     * the canvas on the tool.
     *
     * @param previousActiveTool The tool that was active before.
     */
    public void activeToolChanged(TSTool previousActiveTool) {
        TSTool activeTool = getToolManager().getActiveTool();

        if (activeTool instanceof TSEWindowTool) {
            ((TSEWindowTool) activeTool).setSwingCanvas(this);
        }
    }

    /**
     * Called when the default tool changes.  This canvas moves its drag
     * and drop listeners from the given tool to the new default tool.
     *
     * @param previousDefaultTool The previous default tool.
     */
    public void defaultToolChanged(TSTool previousDefaultTool) {
        // If either tool is not a TSEWindowInputTool, the cast throws, the remaining steps are
        // skipped and the exception is ignored.
        try {
            if (getDropTarget() != null) {
                getDropTarget().removeDropTargetListener(
                        ((TSEWindowInputTool) previousDefaultTool).getInternalDropTargetListener());
            }
            if (dragGestureRecognizer != null) {
                dragGestureRecognizer.removeDragGestureListener(
                        ((TSEWindowInputTool) previousDefaultTool).getInternalDragGestureListener());
            }

            // A fresh drag source replaces the old one; the gesture recognizer created in the
            // constructor is kept.
            setDragSource(new DragSource());

            if (dragGestureRecognizer != null) {
                dragGestureRecognizer.addDragGestureListener(
                        ((TSEWindowInputTool) getToolManager().getDefaultTool()).getInternalDragGestureListener());
            }
            if (getDropTarget() != null) {
                getDropTarget().addDropTargetListener(
                        ((TSEWindowInputTool) getToolManager().getDefaultTool()).getInternalDropTargetListener());
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Sets the <code>DragSource</code> for this canvas.
     *
     * @param dragSource The <code>DragSource</code>.
     * @see TSEWindowInputTool
     */
    public void setDragSource(
            DragSource dragSource
    ) {
        this.dragSource = dragSource;
    }

    /**
     * Initializes the drop target. If the application is an applet then the
     * drop target is created later on the event dispatch thread.
     */
    public void initDropTarget() {
        setDropTarget(getDefaultDropTarget());
    }

    /**
     * Sets the <code>DropTarget</code> for this canvas.
     *
     * @param target The <code>DropTarget</code>.
     * @see TSEWindowInputTool
     * @see #initDropTarget()
     */
    public void setDropTarget(
            DropTarget target
    ) {
        // only set once, except in an applet
        if (dropTarget == null || TSSystem.isApplet()) {
            // In an applet the given target is ignored, and a default drop target is created later
            // instead. Outside an applet the target is stored only while none is set, so later
            // calls have no effect.
            if (TSSystem.isApplet()) {
                // in an applet the default drop target is created later
                SwingUtilities.invokeLater(
                        new Thread(new DropTargetInitializer())
                );
            } else {
                this.dropTarget = target;
            }
        }
    }

    /**
     * Class <code>TSSwingCanvas.DropTargetInitializer</code> creates the
     * default drop target of the canvas after a short delay.
     */
    class DropTargetInitializer implements Runnable {

        private final TSSwingCanvas canvas;

        public DropTargetInitializer() {
            this.canvas = TSSwingCanvas.this;
        }

        /**
         * The Thread object is never started; invokeLater calls its run method, which runs this
         * initializer on the event dispatch thread.
         */
        public void run() {
            // wait one second before creating the drop target
            try {
                // Interruption cuts the wait short but the drop target is still created.
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException ie) {

            }
            // The default tool is read when this runs, not when it was scheduled.
            TSSwingCanvas.this.dropTarget = canvas.getDefaultDropTarget();
        }
    }

    /**
     * Gets the <code>DragSource</code> for this canvas.
     *
     * @return The <code>DragSource</code>, may be null.
     * @see TSEWindowInputTool
     */
    public DragSource getDragSource(
    ) {
        return dragSource;
    }

    /**
     * Gets the <code>DropTarget</code> for this canvas.
     *
     * @return The <code>DropTarget</code>.
     * @see TSEWindowInputTool
     */
    public DropTarget getDropTarget(
    ) {
        return dropTarget;
    }

    /**
     * Fetches a new drop target based on the drop target listener defined
     * by this canvas's default tool.
     *
     * @return DropTarget The new drop target.
     */
    public DropTarget getDefaultDropTarget() {
        // Constructing a DropTarget on the inner canvas also sets it as that component's drop
        // target, so each call replaces the previous one. The last argument makes it accept drops
        // at once.
        return new DropTarget(
                getInnerCanvas(),
                getAcceptableDropActions(),
                ((TSEWindowInputTool) getToolManager().getDefaultTool()).getInternalDropTargetListener(),
                true
        );
    }

    /**
     * Gets the <code>DnDConstants</code> defining the acceptable actions
     * for <i>this</i> drag on <i>this</i> <code>DropTarget</code>.
     *
     * @return The <code>DnDConstants</code>.
     * @see DnDConstants#ACTION_COPY_OR_MOVE
     */
    public int getAcceptableDropActions() {
        // The constants share no bits, so XOR here equals OR: copy, move and link are all
        // accepted.
        return DnDConstants.ACTION_COPY_OR_MOVE ^
                DnDConstants.ACTION_LINK;
    }

    public int getAcceptableDragActions() {
        return DnDConstants.ACTION_NONE;
    }

    /**
     * Allows/disallows user to enter/exit nested graphs by double-clicking on node.
     *
     * @param enable whether nested graph interaction is enabled
     */
    public void setNestedGraphEditingEnabled(boolean enable) {
        (new TSToolPreferenceTailor(getPreferenceData())).setNestedGraphInteractionEnabled(enable);
    }

    /**
     * Checks whether the user is allowed to enter/exit nested graphs by double-clicking on node.
     *
     * @return boolean True means editing of nested graphs is allowed.
     */
    public boolean isNestedGraphEditingEnabled() {
        return (new TSToolPreferenceTailor(getPreferenceData())).isNestedGraphInteractionEnabled();
    }
}
