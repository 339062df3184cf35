package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.canvas.rendering.TSRenderingManager;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObjectUI;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.TSENodeUI;
import com.ralrotro.interactive.TSHitTesting;
import com.ralrotro.interactive.command.editing.TSEAddNodeCommand;
import com.ralrotro.interactive.command.editing.TSEInsertNodeCommand;
import com.ralrotro.interactive.editing.TSENodeCreator;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.licensing.LicenseValidator;
import com.ralrotro.util.FeatureIds;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Timer;

/**
 * Provides node creation capabilities for the specified input window.
 */
public class TSECreateNodeTool extends TSEWindowInputTool {
	
	/**
	 * <code>TSENode</code> currently in creation.
	 */
	TSENode virtualNode;
	
	/**
	 * <code>TSEGraph</code> into which node is being created.
	 */
	TSEGraph selectedGraph;
	
	/**
	 * Flag denoting whether the node is still being created.
	 */
	boolean creating;
	
	/**
	 * Timer object for enabling auto-scrolling feature.
	 */
	Timer autoScrollTimer;
	
	/**
	 * The mouse event that holds change information for auto-scrolling.
	 */
	MouseEvent lastMouseEvent;
	
	/**
	 * Type of objects being created.
	 */
	int nodeType = 0;
	
	/**
	 * Flag denoting whether the node created by the tool has a user-defined
	 * type.
	 */
	boolean typed = false;
	
	/**
	 * Flag denoting whether the virtual node should be discarded and a new
	 * node added by the command instead of inserting the virtual node.
	 */
	boolean discardVirtualNode;

	/**
	 * List of nested graphs needed for insert node command.
	 */
	List nestedGraphs;
	
	/**
	 * List of nested graph margins needed for insert node command.
	 */
	List nestedMargins;
	
	/**
	 * Node creator.
	 */
	TSENodeCreator nodeCreator;

	/**
	 * Creates the 'Create Node' Tool.
	 */
	public TSECreateNodeTool() {
		super();
		
		LicenseValidator.validate(FeatureIds.EDITING);
		typed = false;
		setDefaultCursor(TSECursorManager.getCursor("CreateNode.32x32",
			Cursor.HAND_CURSOR));
		setActionCursor(TSECursorManager.getCursor("CreateNode.32x32",
			Cursor.HAND_CURSOR));
		// The default comes from an overridable method; it runs during construction, before any
		// subclass field initializers.
		setDiscardVirtualNode(isDiscardVirtualNodeByDefault());
	}
	
	/**
	 * Creates the 'Create Node' Tool with the type set.
	 *
	 * @param type   The type of the node to be created.
	 */
	public TSECreateNodeTool(int type) { 
		this(); 
		
		typed = true; 
		
		// A type of 0 turns typed back off, so the tool then uses the node creator or the default
		// addNode.
		setType( type ); 
	}
	
	/**
	 * Creates the 'Create Node' Tool with the node creator set.
	 *
	 * @param creator   The node creator to be used to create a node.
	 */
	public TSECreateNodeTool(TSENodeCreator creator) { 
		this(); 
		
		nodeCreator = creator;
	}
	
	/**
	 * Called when the mouse key is pressed, creates the virtual node and
	 * collects the margins of the nested graphs.
	 *
	 * @param e The mouse event.
	 * @see com.ralrotro.interactive.swing.tool.TSEWindowInputTool
	 */
	@Override
	public void onMousePressed(MouseEvent e) {
		// Only a left press that is not a popup trigger starts creation; every other press goes to
		// the base tool.
		if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 &&
			!e.isPopupTrigger()) {
			TSConstPoint wpt = getWorldPoint(e);
			TSHitTesting hitTest = getHitTesting();
			selectedGraph = getGraph();
			TSEditingToolPreferenceTailor prefTailor =
				new TSEditingToolPreferenceTailor(
						getSwingCanvas().getPreferenceData());
			boolean isNestedGraphInteractionEnabled = prefTailor.isNestedGraphInteractionEnabled();
			// With nested graph interaction on, the node goes into the graph under the pointer;
			// otherwise into the canvas graph.
			if ( isNestedGraphInteractionEnabled ) {
			selectedGraph = hitTest.getGraphAt(wpt, getGraph());
			}
			// Margins are captured before the temporary node exists, so they reflect the nested
			// graphs as they were before this edit.
			collectNestedGraphMargins();
			// Events are off while the temporary node is built and detached, so listeners never
			// see its add and remove; the earlier flag is restored afterwards.
			boolean notifyExternal = getEventManager().isFiringEvents();
			getEventManager().setFireEvents(false);
			virtualNode = createVirtualNode(wpt);
			// The node is created through the graph so that the type or creator applies, then
			// detached at once; it stays outside the graph and is drawn only by paint.
			selectedGraph.remove(virtualNode);
			// The current node UI is cloned so that the preview never shares the tool manager's UI
			// object.
			virtualNode.setUI(
				(TSEObjectUI) getSwingCanvas().getToolManager().
				getCurrentNodeUI().clone());
			virtualNode.setCenter(wpt.getX(), wpt.getY());
			virtualNode.ltUpdateBoundsOfLabels();
			getSwingCanvas().getGraphManager().getEventManager().setFireEvents(
				notifyExternal);
			creating = true;
			getSwingCanvas().drawGraph();
			getSwingCanvas().fastRepaint();
		} else {
			super.onMousePressed(e);
		}
	}
	
	/**
	 * Called when the mouse is released, and if we are still creating, it
	 * creates the new node.
	 *
	 * @param e The mouse event.
	 * @see com.ralrotro.interactive.swing.tool.TSEWindowInputTool
	 */
	@Override
	public void onMouseReleased(MouseEvent e) {
		if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 &&
			!e.isPopupTrigger()) {
			
			if (creating) {
				creating = false;
				TSConstPoint currentPoint = getWorldPoint(e);
				// Coalescing is on so the deselection and the creation are reported together; the
				// earlier setting and context are restored afterwards.
				boolean fireImmediately = getEventManager().isCoalesce();
				getEventManager().setCoalesce(true);
				int eventContext = getEventManager().getContext();
				getEventManager().setContext(getEventContext());
				// Without Shift or Ctrl the existing selection is cleared; with either, it is kept
				// and the new node is added to it.
				if (!e.isShiftDown() && !e.isControlDown()) {
					getSwingCanvas().deselectAll(false);
				}
				createNode(currentPoint);
				getEventManager().setCoalesce(fireImmediately);
				getEventManager().setContext(eventContext);
				virtualNode = null;
				if (autoScrollTimer != null) {
					autoScrollTimer.stop();
				}
			}
		} else if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0 &&
			creating) {
			cancelAction();
		} else {
			super.onMouseReleased(e);
		}
	}

	/**
	 * Called when the mouse is dragged, edits the new node while it is
	 * created.
	 *
	 * @param e The mouse event.
	 * @see com.ralrotro.interactive.swing.tool.TSEWindowInputTool
	 */
	@Override
	public void onMouseDragged(MouseEvent e) {
		if (creating) {
			TSConstPoint wpt = getWorldPoint(e);
			// Regions are marked before and after the move, so both the old and the new positions
			// get repainted.
			addDirtyRegion(virtualNode.getBounds(7));
			addDirtyRegion(virtualNode);
			boolean notifyExternal =
				getEventManager().isFiringEvents();
			getEventManager().setFireEvents(false);
			virtualNode.setCenter(wpt);
			virtualNode.ltUpdateBoundsOfLabels();
			getEventManager().setFireEvents(notifyExternal);
			addDirtyRegion(virtualNode.getBounds(7));
			addDirtyRegion(virtualNode);
			lastMouseEvent = e;
			// When no scrolling is needed, the timer stops and only the marked regions are
			// repainted; otherwise a 50 ms timer keeps scrolling while the button is held.
			if (!updateVisibleArea(wpt, true)) {
				if (autoScrollTimer != null &&
					autoScrollTimer.isRunning()) {
					autoScrollTimer.stop();
				}
				paintDirtyRegion( true );
			} else {
				if (autoScrollTimer == null) {
					autoScrollTimer = new Timer(50,
						new TSETimerListener(this));
					// Coalescing merges timer ticks that queue up while the UI is busy into a
					// single tick.
					autoScrollTimer.setCoalesce(true);
				}
				if (!autoScrollTimer.isRunning()) {
					autoScrollTimer.start();
				}
				synchronized(e) {
					setMouseEvent(e);
				}
			}
		}
	}
	
	/**
	 * Called when the mouse is moved; this tool ignores it.
	 *
	 * @param e The mouse event.
	 * @see com.ralrotro.interactive.swing.tool.TSEWindowInputTool
	 */
	@Override
	public void onMouseMoved(MouseEvent e) {
		// Do nothing.
	}

	/**
	 * Called when the tool is required to paint itself.
	 *
	 * @param g The window graphics on which the tool repaints
	 *		  itself.
	 */
	@Override
	public void paint( TSEGraphics g ) {
		// Nothing is drawn before the first press has picked a graph.
		if ( selectedGraph == null ) return;
		if ( creating ) {
			TSRenderingManager rm =
				getSwingCanvas().newRenderingManager(g);
			TSRenderingPreferenceTailor prefTailor =
				new TSRenderingPreferenceTailor(
						getSwingCanvas().getPreferenceData());
			rm.draw(getVirtualNode(), prefTailor);
		}
	}
	
	/**
	 * Cancels the creation of the node.
	 *
	 * @see com.ralrotro.interactive.swing.tool.TSEWindowInputTool
	 */
	@Override
	public void cancelAction() {
		if ( creating ) {
			creating = false;
			// The preview area is invalidated so the preview is erased; the graph itself is
			// unchanged, because the temporary node was never inserted.
			getSwingCanvas().addInvalidRegion( virtualNode );
			getSwingCanvas().updateInvalidRegion( true );
			if ( autoScrollTimer != null ) autoScrollTimer.stop();
			virtualNode = null;
		}
	}
	
	/**
	 * Resets the tool, dropping any node being created.
	 *
	 * @see com.ralrotro.interactive.swing.tool.TSEWindowInputTool
	 */
	@Override
	public void resetTool() {
		creating = false;
		virtualNode = null;
		this.setCursor( getDefaultCursor() );
		if ( autoScrollTimer != null ) autoScrollTimer.stop();
		super.resetTool();
	}
	
	/**
	 * Creates a virtual node to be used while the new node is being created.
	 *
	 * @param pt the point where the node is created
	 * @return The virtual node.
	 */
	@SuppressWarnings("unchecked")
	protected TSENode createVirtualNode( TSConstPoint pt ) {
		// Bounds updating is off while the temporary node is added, so it does not change graph
		// bounds; the earlier setting is restored and bounds are recomputed.
		boolean wasBoundsUpdatingEnabled = selectedGraph.isBoundsUpdatingEnabled();
		getGraphManager().setBoundsUpdatingEnabled( false );
		TSENode node;
		// A set type wins over a node creator, which wins over the default addNode.
		if (typed){
			node = (TSENode)selectedGraph.addNode(nodeType);
		}else if (nodeCreator != null){
			node = nodeCreator.addNode(selectedGraph);
		}else {
			node = (TSENode) selectedGraph.addNode();
		}
		getGraphManager().setBoundsUpdatingEnabled( wasBoundsUpdatingEnabled );
		getGraphManager().updateBounds();
		return node;
	}
	
	/**
	 * Creates a node in the specified graph.
	 *
	 * @param pt the point where the node is created
	 */
	public void createNode( TSConstPoint pt ) {
		// By default the temporary node itself is inserted; in discard mode a new node is added at
		// the release point, and the temporary node is dropped.
		if ( !isDiscardVirtualNode() ) {
			TSEInsertNodeCommand insertCommand =
				newInsertNodeCommand( selectedGraph, virtualNode );
			getSwingCanvas().getCommandManager().transmit(
				insertCommand );
			// The margin lists are handed to the command after it has been transmitted.
			insertCommand.setMarginLists(nestedGraphs,nestedMargins);
		} else {
			if (typed){
				TSEAddNodeCommand newNodeCommand =
					newAddNodeCommand(
						nodeType,
						selectedGraph,
						pt.getX(), pt.getY(), 
						getSwingCanvas().getToolManager().
						getCurrentNodeUI());
				getSwingCanvas().getCommandManager().transmit(
					newNodeCommand );
				newNodeCommand.setMarginLists(nestedGraphs,nestedMargins);
			}else {
				TSEAddNodeCommand newNodeCommand =
					newAddNodeCommand(
						nodeCreator,
						selectedGraph,
						pt.getX(), pt.getY(), 
						getSwingCanvas().getToolManager().
						getCurrentNodeUI());
				getSwingCanvas().getCommandManager().transmit(
					newNodeCommand );
				newNodeCommand.setMarginLists(nestedGraphs,nestedMargins);
			}			
		}
	}
	
	/**
	 * Sets the type of node being created to <i>newType</i>.
	 * 
	 * @param newType Type of tool.
	 */
	public void setType(int newType) {
		// Zero clears the typed flag but leaves nodeType as it was, so getType can still return
		// the earlier nonzero value.
		if (newType != 0) {
			typed = true;
			nodeType = newType;
		} else {
			typed = false;
		}
	}

	/**
	 * Sets the node creator.
	 * 
	 * @param newNodeCreator The node creator to be set.
	 */
	public void setNodeCreator(TSENodeCreator newNodeCreator) {
		nodeCreator = newNodeCreator;
	}

	/**
	 * Returns the node creator.
	 * 
	 * @return Returns the node creator.
	 */
	public TSENodeCreator getNodeCreator() { return nodeCreator; }

	/**
	 * Set if the virtual node shall be discarded after creating the
	 * appropriate insert or add node command.
	 *
	 * @param b <code>true</code> or <code>false</code>.
	 */
	public void setDiscardVirtualNode(boolean b) {
		discardVirtualNode = b;
	}

	/**
	 * Get the type of the node created by the tool.
	 * 
	 * @return Return the type of the node created by the tool.
	 */
	public int getType() { return nodeType; }
	
	/**
	 * Return the virtual node created by the tool.
	 *
	 * @return The virtual node created by the tool.
	 */
	protected TSENode getVirtualNode() { return virtualNode; }

	/**
	 * Getter for the mouse event that holds change information for
	 * auto-scrolling.
	 *
	 * @return The mouse event that holds change information for auto-scrolling.
	 */
	public MouseEvent getMouseEvent() {
		return lastMouseEvent;
	}
	
	/**
	 * Sets the mouse event.
	 *
	 * @param e The mouse event to be set.
	 */
	public void setMouseEvent( MouseEvent e ) {
		lastMouseEvent = e;
	}

	/**
	 * Indicates if the virtual node will be discarded after creating the
	 * appropriate add or insert node command.
	 *
	 * @return <code>true</code> or <code>false</code>.
	 */
	public boolean isDiscardVirtualNode() {
		return discardVirtualNode;
	}

	/**
	 * Indicates if the virtual node will be discarded after creating the
	 * appropriate add or insert node command by default. By default this
	 * method returns <code>false</code>. Override this method to change the
	 * default.
	 *
	 * @return <code>true</code> or <code>false</code>.
	 */
	public boolean isDiscardVirtualNodeByDefault() {
		return false;
	}

	/**
	 * Returns the current selected graph.
	 *
	 * @return The selected graph.
	 */
	public TSEGraph getSelectedGraph() {
		return selectedGraph;
	}

	/**
	 * Collects the nested graphs and their respective margins.
	 */
	@SuppressWarnings("unchecked")
	private void collectNestedGraphMargins() {
		TSDGraphManager manager = getSwingCanvas().getGraphManager();
		// Without a graph manager, the lists from the previous press are kept.
		if (manager != null) {
			nestedGraphs = new Vector();
			nestedMargins = new Vector();
			TSNestingManager.buildAllNestedGraphList(
				manager.getMainDisplayGraph(),nestedGraphs,false);
			if (nestedGraphs != null) {
				Iterator i = nestedGraphs.iterator();
				while (i.hasNext()) {
					// Margin order is left, right, bottom, top at indices 0 to 3, one array per
					// nested graph, in the same order as nestedGraphs.
					double[] margin = new double[4];
					TSGraphTailor tailor = ((TSEGraph)i.next()).getTailor();
					margin[0] = tailor.getLeftMargin();
					margin[1] = tailor.getRightMargin();
					margin[2] = tailor.getBottomMargin();
					margin[3] = tailor.getTopMargin();
					nestedMargins.add(margin);
				}
			}
		}
	}

	/**
	 * Returns the event context being associated with this input
	 * <code>TSEWindowInputTool</code>.
	 *
	 * @return				Returns the event context to be set for this tool providing
	 *						input for objects.
	 */
	@Override
	public int getEventContext() { return 1; }
	
	/**
	 * Prepares the instance for garbage collection by releasing its
	 * references.
	 */
	@Override
	public void finalizeTool() {
		super.finalizeTool();
		lastMouseEvent = null;
		nestedGraphs = null;
		nestedMargins = null;
		selectedGraph = null;
		autoScrollTimer = null;
		virtualNode = null;
	}

	/**
	 * Creates insert node command.
	 *
	 * @param selectedGraph graph to insert into
	 * @param node node to insert
	 * @return insert node command
	 */
	protected TSEInsertNodeCommand newInsertNodeCommand(TSEGraph selectedGraph,
			TSENode node) {
		
		return new TSEInsertNodeCommand(selectedGraph, node);
	}
	
	/**
	 * Creates add node command.
	 *
	 * @param type type of node
	 * @param selectedGraph graph to insert into
	 * @param x center x
	 * @param y center y
	 * @param nui node UI
	 * @return a new add node command
	 */
	protected TSEAddNodeCommand newAddNodeCommand(
			int type,
			TSEGraph selectedGraph,
			double x, double y, TSENodeUI nui) {
			
		
		return new TSEAddNodeCommand(type, selectedGraph, x, y, nui);
	}
	
	protected TSEAddNodeCommand newAddNodeCommand(
			TSENodeCreator nodeCreator,
			TSEGraph selectedGraph,
			double x, double y, TSENodeUI nui) {
		
		return new TSEAddNodeCommand(nodeCreator, selectedGraph, x, y, nui);
	}
}
