package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.ui.TSEEdgeUI;
import com.ralrotro.interactive.TSHitTesting;
import com.ralrotro.interactive.command.editing.TSEAddEdgeCommand;
import com.ralrotro.interactive.editing.TSEEdgeCreator;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.licensing.LicenseValidator;
import com.ralrotro.util.FeatureIds;

import java.awt.Cursor;
import java.util.List;
import java.util.Vector;

/**
 * The Edge creation tool.
 */
public class TSECreateEdgeTool extends TSEBuildEdgeTool
{
	/**
	 * Whether this tool creates edges of a set type.
	 */
	private boolean hasType = false;

	/**
	 * Type of object this tool will create.
	 */
	int edgeType = 0;
	
	/**
	 * Edge creator.
	 */
	TSEEdgeCreator edgeCreator;

	/**
	 * Creates an Edge creation tool.
	 */
	public TSECreateEdgeTool() {
		// Every other constructor chains here through this(), so every instance passes the license
		// check.
		LicenseValidator.validate(FeatureIds.EDITING);
		hasType = false;
	}

	/**
	 * Creates an Edge creation tool with the type set.
	 *
	 * @param type   The type of the edge to be created.
	 */
	public TSECreateEdgeTool(int type) {
		this();
		
		hasType = true;

		// A type of 0 turns hasType back off, so the tool then uses the edge creator or the
		// default command.
		setType(type);
	}

	/**
	 * Creates an Edge creation tool with the edge creator set.
	 *
	 * @param creator  The edge creator to be used to create an edge.
	 */
	public TSECreateEdgeTool(TSEEdgeCreator creator) {
		this();
		
		edgeCreator = creator;
	}

	/**
	 * Returns if the specified point is a possible source of the
	 * edge being created.
	 *
	 * @param pt The point to test.
	 * @return Returns true if the point is a possible source of an
	 * 		   edge, false otherwise.
	 */
	@Override
	public boolean possibleSourceAt(TSConstPoint pt) {
		// Cleared first so that a miss, or a call while an edge is already being built, reports no
		// source rather than a stale one.
		sourceNode = null;
		sourceConnector = null;
		if (!buildingEdge) {
			TSHitTesting hitTest = getHitTesting();
			TSEditingToolPreferenceTailor prefTailor =
				new TSEditingToolPreferenceTailor(
					getSwingCanvas().getPreferenceData());
			boolean isNestedGraphInteractionEnabled = prefTailor.isNestedGraphInteractionEnabled();
			sourceConnector = hitTest.getConnectorAt(pt,
				getGraph(), isNestedGraphInteractionEnabled);
			// A connector hit wins over a node hit; the source node is then the connector's owner.
			if (sourceConnector == null) {
				sourceNode =
					hitTest.getNodeAt(pt, getGraph(), isNestedGraphInteractionEnabled);
			} else {
				sourceNode = (TSENode) sourceConnector.getOwner();
			}
		}
		return sourceNode != null;
	}
	
	/**
	 * Initializes the edge building.
	 */
	@Override
    protected void initBuildEdge() {
		setEdgeUI(getSwingCanvas().getToolManager().getCurrentEdgeUI());
		// The repaint margin covers the larger arrowhead dimension; an arrow 8 high and 12 wide
		// gives 12.
		dirtyMargin = Math.max(getEdgeUI().getArrowHeight(),
			getEdgeUI().getArrowWidth());
		bendPoints = new Vector<TSConstPoint>();
		addDirtyRegion(sourceNode);
		// The rubber band starts at the connector center when a connector was hit, else at the
		// node center.
		if (sourceConnector != null) {
			anchorPoint = sourceConnector.getCenter();
		} else {
			anchorPoint = sourceNode.getCenter();
		}
	}

	/**
	 * Connects the edge from the source to target and adds a new edge.
	 *
	 * @return Returns the edge created.
	 */
	@Override
    public TSEEdge connectEdge() {
		setDirtyRegion(null);
		TSEEdge newEdge = null;
		// A press released on its own source node with no bends and no source connector creates
		// nothing, so a self-loop needs at least one bend or a source connector.
		if ((sourceNode != targetNode) ||
			!bendPoints.isEmpty() || (sourceConnector != null)) {
			// The event context is switched to this tool's context for the edit and put back
			// afterwards.
			int eventContext = getEventManager().getContext();
			getEventManager().setContext(getEventContext());
			Vector pointList = bendPoints;
			// The command always gets a list, even when no bend points were collected.
			if (pointList == null) {
				pointList = new Vector<TSConstPoint>();
			}
			TSEAddEdgeCommand newEdgeCommand;
			// A set type wins over an edge creator, which wins over the default command.
			if (hasType) {
				newEdgeCommand = newAddEdgeCommand(edgeType,sourceNode,
					targetNode, pointList, getSwingCanvas().getToolManager().
					getCurrentEdgeUI());
			} else if (edgeCreator != null) {
				newEdgeCommand = newAddEdgeCommand(edgeCreator,sourceNode,
					targetNode, pointList, getSwingCanvas().getToolManager().
					getCurrentEdgeUI());
			} else {
				newEdgeCommand = newAddEdgeCommand(sourceNode,targetNode,
					pointList, getSwingCanvas().getToolManager().
					getCurrentEdgeUI());
			}
			
			getSwingCanvas().getCommandManager().transmit(newEdgeCommand);
			newEdge = newEdgeCommand.getEdge();
			// Connectors are attached after the command has run, to the edge that the command
			// returned.
			if (sourceConnector != null) {
				newEdge.setSourceConnector(sourceConnector);
			}
			if (targetConnector != null) {
				newEdge.setTargetConnector(targetConnector);
			}
			getEventManager().setContext(eventContext);
			getSwingCanvas().drawGraph();
			getSwingCanvas().fastRepaint();
		}

		// State is cleared whether or not an edge was made, so the next press starts fresh;
		// newEdge stays null when nothing was created.
		bendPoints = null;
		sourceNode = null;
		sourceConnector = null;
		targetNode = null;
		targetConnector = null;
		buildingEdge = false;
		
		return newEdge;
	}
	
	/**
	 * Sets the cursors for this tool.
	 */
	@Override
    public void setCursors() {
		setDefaultCursor(TSECursorManager.getCursor("CreateEdge.32x32",
			Cursor.CROSSHAIR_CURSOR));
		setActionCursor(TSECursorManager.getCursor("CreateEdge.32x32",
			Cursor.CROSSHAIR_CURSOR));
	}

	/**
	 * Returns the type of edge being created.
	 *
	 * @return Returns the type of edge being created.
	 */
	public int getType() { return edgeType;	}

	/**
	 * Sets the type of edge being created to newType.
	 *
	 * @param newType The type of edge being created.
	 */
	public void setType(int newType) {
		// Zero clears the typed flag but leaves edgeType as it was, so getType can still return
		// the earlier nonzero value.
		if (newType != 0) {
			hasType = true;
			edgeType = newType;
		} else {
			hasType = false;
		}
	}

	/**
	 * Sets the edge creator to the specified value.
	 *
	 * @param newEdgeCreator The edge creator to be set.
	 */
	public void setEdgeCreator(TSEEdgeCreator newEdgeCreator) {
		edgeCreator = newEdgeCreator;
	}

	/**
	 * Returns the edge creator.
	 *
	 * @return Returns the edge creator.
	 */
	public TSEEdgeCreator getEdgeCreator() { return edgeCreator; }

	/**
	 * Returns the event context associated with this input <code>TSEWindowInputTool</code>.
	 *
	 * @return				Returns the event context to be set for this tool providing
	 *						input for objects.
	 */
	@Override
    public int getEventContext() { return 2; }

	/**
	 * Creates add edge command.
	 *
	 * @param sourceNode source node
	 * @param targetNode target node
	 * @param pointList list of points for edge bends
	 * @param edgeUI edge UI
	 * @return an add edge command
	 */
	protected TSEAddEdgeCommand newAddEdgeCommand(
			TSENode sourceNode, TSENode targetNode, List pointList, TSEEdgeUI edgeUI) {
		
		return new TSEAddEdgeCommand(sourceNode, targetNode, pointList, edgeUI);
	}
	
	/**
	 * Creates add edge command.
	 *
	 * @param type edge type
	 * @param sourceNode source node
	 * @param targetNode target node
	 * @param pointList list of points for edge bends
	 * @param edgeUI edge UI
	 * @return an add edge command
	 */
	protected TSEAddEdgeCommand newAddEdgeCommand(
			int type,
			TSENode sourceNode, TSENode targetNode, List pointList, TSEEdgeUI edgeUI) {
		
		return new TSEAddEdgeCommand(type, sourceNode, targetNode, pointList, edgeUI);
	}
	
	/**
	 * Creates add edge command.
	 *
	 * @param creator edge creator
	 * @param sourceNode source node
	 * @param targetNode target node
	 * @param pointList list of points for edge bends
	 * @param edgeUI edge UI
	 * @return an add edge command
	 */
	protected TSEAddEdgeCommand newAddEdgeCommand(
			TSEEdgeCreator creator,
			TSENode sourceNode, TSENode targetNode, List pointList, TSEEdgeUI edgeUI) {
		
		return new TSEAddEdgeCommand(creator, sourceNode, targetNode, pointList, edgeUI);
	}
}
