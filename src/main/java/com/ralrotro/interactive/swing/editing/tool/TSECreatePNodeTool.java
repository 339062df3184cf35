package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObjectUI;
import com.ralrotro.graphicaldrawing.TSEPNode;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.TSECurvedEdgeUI;
import com.ralrotro.interactive.TSHitTesting;
import com.ralrotro.interactive.command.editing.TSEAddPNodeCommand;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.tool.TSChildTool;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;
import com.ralrotro.licensing.LicenseValidator;
import com.ralrotro.util.FeatureIds;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;

/**
 * Provides path node creation capabilities for the specified input window.
 */
public class TSECreatePNodeTool extends TSEWindowInputTool implements TSChildTool
{
	/**
	 * Currently active graph.
	 */
	TSEGraph graph;
	
	/**
	 * Virtual path node being created.
	 */
	TSEPNode virtualPathNode;
	
	/**
	 * Edge over which the new node is being created.
	 */
	TSEEdge edge;
	
	/**
	 * Path edge at which the new node will be created.
	 */
	TSPEdge pathEdge;
	
	/**
	 * Point where a click occurred that triggered the creation of this tool.
	 */
	TSConstPoint startPoint;
	
	/**
	 * The parent <code>TSEWindowTool</code>  
	 * associated with this <code>TSECreatePNodeTool</code>.
	 */
	TSEWindowTool parentTool = null;
	
	/**
	 * Denotes whether the geometry change notification was enabled in the
	 * owner graph of the edge that's being created on.
	 */
	private boolean geometryChangeNotified;
	
	/**
	 * Default constructor.
	 */
	public TSECreatePNodeTool() {
		super();
		
		LicenseValidator.validate(FeatureIds.EDITING);
		setDefaultCursor(TSECursorManager.getCursor("OnEdge.32x32",
			Cursor.CROSSHAIR_CURSOR));
		setActionCursor(TSECursorManager.getCursor("OnEdge.32x32",
			Cursor.CROSSHAIR_CURSOR));
	}
	
	/**
	 * Return the point where a click occurred that triggered the creation of
	 * this tool.
	 *
	 * @return  The world point where a click occurred that triggered the creation of
	 * this tool.
	 */
	public TSConstPoint getStartPoint() {
		return startPoint;
	}
	
	/**
	 * Set the point where a click occurred that triggered the creation of
	 * this tool.
	 * @param point world point where a click occurred that triggered the creation of
	 *		  this tool.
	 */
	public void setStartPoint(TSConstPoint point) {
		startPoint = point;
	}

	/**
	 * Activates this tool.
	 */
	@Override
	protected void activate() {
		super.activate();
	}
	
	/**
	 * Initializes this tool.
	 */
	@Override
	protected void init() {
		super.init();
		graph = getSwingCanvas().getGraph();
		TSHitTesting hitTest = getHitTesting();
		TSEditingToolPreferenceTailor prefTailor =
			new TSEditingToolPreferenceTailor(
				getSwingCanvas().getPreferenceData());
		boolean isNestedGraphInteractionEnabled = prefTailor.isNestedGraphInteractionEnabled();
		// startPoint must be set and must lie on an edge before init runs, because the edge is
		// used without a null check.
		edge = hitTest.getEdgeAt(startPoint, graph,
			isNestedGraphInteractionEnabled);
		// From here on, graph is the edge's transform graph, so drawing and invalidation use that
		// graph's local-to-main transform.
		graph = (TSEGraph) edge.getTransformGraph();
		// A curved edge takes the path edge closest to the point; any other edge needs a direct
		// hit on a path edge.
		if (edge.getEdgeUI() instanceof TSECurvedEdgeUI) {
			pathEdge = hitTest.getClosestPathEdge(startPoint, edge);
		} else {
			pathEdge = hitTest.getPathEdgeAt(startPoint, graph,
				isNestedGraphInteractionEnabled);
		}
		// With no path edge, the tool ends itself and nothing is changed.
		if (pathEdge == null) {
			finalizeTool();
			return;
		}
		boolean notifyExternal = getEventManager().isFiringEvents();
		getEventManager().setFireEvents(false);
		// Geometry change notification is turned off on the owner graph while the preview exists;
		// the earlier value is saved and restored on every release branch.
		TSDGraph enclosedGraph = (TSDGraph) edge.getOwnerGraph();
		if (enclosedGraph != null) {
			geometryChangeNotified = enclosedGraph.isGeometryChangeNotified();
			enclosedGraph.setGeometryChangeNotified(false);
		}
		// The preview path node really is added to the edge, with events off, and is removed again
		// on release or cancel.
		virtualPathNode = (TSEPNode) edge.addPathNode(pathEdge, startPoint);
		virtualPathNode.setUI(
			(TSEObjectUI) getToolManager().getCurrentPathNodeUI().clone());
		virtualPathNode.setSelected(true);
		getEventManager().setFireEvents(notifyExternal);
		// The edge is hidden and its area invalidated so the canvas stops drawing it; paint draws
		// it instead while it is dragged.
		edge.setVisible(false);
		getSwingCanvas().addInvalidRegion(edge);
		getSwingCanvas().addInvalidRegion(edge.labels());
		getSwingCanvas().updateInvalidRegion(true);
	}
	
	public TSEWindowTool getParentTool() {
		return parentTool;
	}
	
	public void setParentTool(TSEWindowTool parent) {
		parentTool = parent;
	}
	
	/**
	 * Invoked when mouse button has been released on a component.
	 */
	@Override
	public void onMouseReleased(MouseEvent e) {
		
		// The owner graph is read first because cancelAction ends the tool and clears edge before
		// the flag is restored.
		TSDGraph enclosedGraph = (TSDGraph) edge.getOwnerGraph();
		if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 &&
			!e.isPopupTrigger()) {
			edge.setVisible(true);
			boolean notifyExternal = getEventManager().isFiringEvents();
			getEventManager().setFireEvents(false);
			// The preview node is removed before the command runs, so the command works on the
			// edge as it was before the press.
			edge.discard(virtualPathNode);
			getEventManager().setFireEvents(notifyExternal);
			virtualPathNode = null;
			if (enclosedGraph != null) {
				enclosedGraph.setGeometryChangeNotified(geometryChangeNotified);
			}
			// This must run before finalizeTool, which clears pathEdge.
			createPathNode(getWorldPoint(e));
			finalizeTool();
		} else if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0 &&
			virtualPathNode != null) {
			cancelAction();
			if (enclosedGraph != null) {
				enclosedGraph.setGeometryChangeNotified(geometryChangeNotified);
			}
		} else {
			if (enclosedGraph != null) {
				enclosedGraph.setGeometryChangeNotified(geometryChangeNotified);
			}
			super.onMouseReleased(e);
		}
	}
	
	/**
	 * Invoked when a mouse button is pressed on a component and then dragged
	 */
	@Override
	public void onMouseDragged(MouseEvent e) {
		TSConstPoint wpt = getWorldPoint(e);
		addEdgeDirtyRegions();
		boolean notifyExternal = getEventManager().isFiringEvents();
		getEventManager().setFireEvents(false);
		// The world point is copied and transformed in place into the path node's local
		// coordinates.
		TSPoint pt = new TSPoint(wpt);
		((TSEGraph) virtualPathNode.getTransformGraph()).
				inverseExpandedTransformPoint(pt);
		virtualPathNode.setLocalCenter(pt.getX(), pt.getY());
		getEventManager().setFireEvents(notifyExternal);
		addEdgeDirtyRegions();
		if (!updateVisibleArea(wpt, true)) {
			paintDirtyRegion( true );
		}
	}
	
	/**
	 * Adds the edge dirty regions.
	 */
	void addEdgeDirtyRegions() {
		// The invalid region is computed through the canvas transform and the graph's
		// local-to-main transform, so edges in nested graphs mark the right area.
		addDirtyRegion(
			edge.getUI().getInvalidRegion(getSwingCanvas().getTransform(),
			graph.getLocalToMainDisplayGraphTransform()));
		addDirtyRegion(edge.labels());
	}
	
	/**
	 * Called when the tool is required to paint itself.
	 *
	 * @param g The window graphics on which the tool repaints itself.
	 */
	@Override
	public void paint( TSEGraphics g ) {
		if (graph == null) return;
		// Drawing goes through the graph's local-to-main transform, so an edge in a nested graph
		// appears at its on-screen position.
		TSEGraphics tg = g.deriveGraphics(TSTransform.compose(g.getTSTransform(),
			graph.getLocalToMainDisplayGraphTransform()));
		TSRenderingPreferenceTailor prefTailor =
			new TSRenderingPreferenceTailor(
				getSwingCanvas().getPreferenceData());
		TSEditingToolPreferenceTailor prefTailor2 =
			new TSEditingToolPreferenceTailor(
				getSwingCanvas().getPreferenceData());
		// Opaque movement draws the full selected edge and labels; otherwise only outlines are
		// drawn.
		if (prefTailor.isOpaqueMovement()) {
			edge.getUI().drawSelected(tg);
			edge.getEdgeUI().drawAllBends(tg);
			Iterator it = edge.labels().iterator();
			while (it.hasNext()) {
				TSEEdgeLabel label = (TSEEdgeLabel) it.next();
				// Invisible labels are skipped unless the preference asks for invisible objects to
				// be drawn while dragging.
				if ( !prefTailor2.isDrawInvisibleObjectsOnDragging() && 
						 !label.isVisible() ) continue;
				if (label.isSelected()) {
					label.getUI().drawSelected(tg);
				} else {
					label.getUI().draw(tg);
				}
			}
		} else {
			edge.getUI().drawSelectedOutline(tg);
			edge.getEdgeUI().drawAllBendOutlines(tg);
			Iterator it = edge.labels().iterator();
			while (it.hasNext()) {
				TSEEdgeLabel label = (TSEEdgeLabel) it.next();
				if ( !prefTailor2.isDrawInvisibleObjectsOnDragging() && 
						 !label.isVisible() ) continue;
				if (label.isSelected()) {
					label.getUI().drawSelectedOutline(tg);
				} else {
					label.getUI().drawOutline(tg);
				}
			}
		}
	}
	
	/**
	 * Cancels the creation of the path node.
	 *
	 * @see com.ralrotro.interactive.swing.tool.TSEWindowInputTool
	 */
	@Override
	public void cancelAction() {
		edge.setVisible(true);
		getSwingCanvas().addInvalidRegion(edge);
		// The end nodes' areas are invalidated too, because they are repainted along with the
		// restored edge.
		if (edge.getSourceNode() != null)
			getSwingCanvas().addInvalidRegion(
				((TSENode) edge.getSourceNode()).getBounds(4));
		if (edge.getTargetNode() != null)
			getSwingCanvas().addInvalidRegion(
				((TSENode) edge.getTargetNode()).getBounds(4));
		boolean notifyExternal = getEventManager().isFiringEvents();
		getEventManager().setFireEvents(false);
		edge.discard(virtualPathNode);
		getEventManager().setFireEvents(notifyExternal);
		virtualPathNode = null;
		getSwingCanvas().updateInvalidRegion(true);
		finalizeTool();
	}
	
	/**
	 * Creates a node at the specified point.
	 *
	 * @param pt the location of the node in world coordinates
	 */
	public void createPathNode(TSConstPoint pt) {
		int eventContext = getEventManager().getContext();
		getEventManager().setContext(getEventContext());
		TSEAddPNodeCommand newNodeCommand =
			newAddPNodeCommand(
				getGraph(), pt.getX(), pt.getY(), pathEdge );
		
		((TSEEdge)pathEdge.getOwner()).setSelected(true);
		getSwingCanvas().getCommandManager().transmit(newNodeCommand);
		getEventManager().setContext(eventContext);
	}
	
	/**
	 * Return the path node used while creating the new node.
	 * 
	 * @return The path node used while creating the new node.
	 */
	public TSEPNode getVirtualPathNode() {
		return virtualPathNode;
	}
	
	/**
	 * Gets the edge which is passed through.
	 * 
	 * @return the corresponding edge
	 */
	public TSEEdge getEdge() {
		return edge;
	}
	
	/**
	 * Gets the path edge on which the new node is created.
	 * 
	 * @return the corresponding path edge
	 */
	public TSPEdge getPathEdge() {
		return pathEdge;
	}
	
	/**
	 * Returns the event context being associated with this input
	 * <code>TSEWindowInputTool</code>.
	 *
	 * @return				Returns the event context to be set for this tool providing
	 *						input for objects.
	 */
	@Override
	public int getEventContext() { return 6; }

	/**
	 * Prepares the instance for garbage collection by releasing its
	 * references.
	 */
	@Override
	public void finalizeTool() {
		super.finalizeTool();
		virtualPathNode = null;
		edge = null;
		pathEdge = null;
		graph = null;
		parentTool = null;
		startPoint = null;
	}

	/**
	 * Creates add P node command.
	 *
	 * @param graph graph to insert into
	 * @param x center x
	 * @param y center y
	 * @param pathEdge target path edge
	 * @return new add P node command
	 */
	protected TSEAddPNodeCommand newAddPNodeCommand(
			TSEGraph graph, double x, double y, TSPEdge pathEdge) {
		
		return new TSEAddPNodeCommand(graph, x, y, pathEdge);
	}
}
