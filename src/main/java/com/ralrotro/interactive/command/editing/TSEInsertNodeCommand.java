package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseChecker;
import com.ralrotro.util.FeatureIds;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

// ----------------------------------------------------------------------
/**
 * The command used for inserting a single node into the graph.
 *
 */
public class TSEInsertNodeCommand extends TSCommand {

	// ######################################################
	// instance variables
	// ######################################################
	/**
	 * The graph the node is inserted in
	 */
	TSEGraph graph;

	/**
	 * The node.
	 */
	TSENode node;

	/**
	 * The list of nested graphs.
	 */
	List nestedGraphs;

	/**
	 * List which contains the original margins of nested graphs.
	 */
	List savedMargins;

	/**
	 * The center of this graph's expanded parent node, saved when the node
	 * is added to an empty nested graph. Restored on undo.
	 */
	TSConstPoint parentCenter = null;

	// ######################################################
	// methods
	// ######################################################
	/**
	 * This is the constructor.
	 *
	 * @param graph The graph to insert the node.
	 * @param node The node representation.
	 */
	public TSEInsertNodeCommand(TSEGraph graph, TSENode node) {
		// verify that the editing feature is licensed
		LicenseChecker.checkFeature(FeatureIds.EDITING);

		this.graph = graph;
		this.node = node;
	}

	/**
	 * Performs the command's action: Inserts the node into the graph.
	 */
	protected void doAction() throws Throwable {
		// The parent's center is recorded only for an empty graph owned by an expanded node, so
		// undo can move that node back. In every other case parentCenter stays null.
		if (
			getGraph().getBounds().isEmpty() &&
				(getGraph().getParent() != null) &&
				(getGraph().getParent() instanceof TSENode)
		) {
			TSENode parentNode = (TSENode) getGraph().getParent();

			if (parentNode.isExpanded()) {
				parentCenter = parentNode.getCenter();
			}
		}

		// If fireEvent returns false, the node is not inserted and the command stays out of the
		// undo history.
		if (
			graph.fireEvent(
				new TSGraphChangeEvent(
					2L,
					new TSGraphChangeEventData(
						node, null, graph
					)
				), true
			)
		) {
			// No margins are saved here. nestedGraphs is set only through setMarginLists, so
			// without that call restoreMargins does nothing.
			graph.insert(node);

			node.setSelected(true);
		} else {
			setAddToUndoHistory(false);
		}
	}

	// ------------------------------------------------------
	/**
	 * Undoes the node insertion.
	 */
	protected void undoAction() throws Throwable {
		graph.remove(node);
		restoreMargins();

		// Also requires that the parent is still a TSENode at undo time.
		if (parentCenter != null && getGraph().getParent() instanceof TSENode) {
			((TSENode) getGraph().getParent()).setCenter(parentCenter);
		}

		// A graph left without nodes is re-centered at the origin (0, 0).
		if (getGraph().nodes().isEmpty()) {
			getGraph().setCenter(0.0, 0.0);
		}
	}

	// ------------------------------------------------------
	/**
	 * Executes the command again (valid only after the command was
	 * undone at one point in time).
	 */
	protected void redoAction() throws Throwable {
		// Redo keeps the parentCenter recorded by doAction and does not record it again.
		graph.insert(node);
		getNode().setSelected(true);
	}

	// ------------------------------------------------------
	/**
	 * Disposes of node if we backtrack on the creation.
	 */
	protected void undoCleanup() {
		// Disposes the node only while no graph owns it.
		if (!node.isOwned()) {
			node.dispose();
		}
	}

	// ------------------------------------------------------
	/**
	 * @return the graph the node is inserted in.
	 */
	public TSEGraph getGraph() {
		return graph;
	}

	// ------------------------------------------------------
	/**
	 * @return the node.
	 */
	public TSENode getNode() {
		return node;
	}

	// ------------------------------------------------------
	/**
	 * Restores the margins of the nested graphs.
	 */
	private void restoreMargins() {
		if (nestedGraphs != null) {
			Iterator iterator = nestedGraphs.iterator();
			Iterator marginIterator = savedMargins.iterator();

			while (iterator.hasNext()) {
				// Same routine as in the edge command. The originals are kept and only the current
				// margins are restored.
				TSDGraph nestedGraph = (TSEGraph) iterator.next();
				TSGraphTailor tailor = nestedGraph.getTailor();
				// get margins to update
				double[] margins = (double[]) marginIterator.next();
				double leftOriginalMargin = tailor.getOriginalLeftMargin();
				double rightOriginalMargin = tailor.getOriginalRightMargin();
				double bottomOriginalMargin = tailor.getOriginalBottomMargin();
				double topOriginalMargin = tailor.getOriginalTopMargin();
				// update margins
				tailor.setLeftMargin(margins[0]);
				tailor.setRightMargin(margins[1]);
				tailor.setBottomMargin(margins[2]);
				tailor.setTopMargin(margins[3]);
				tailor.setOriginalLeftMargin(leftOriginalMargin);
				tailor.setOriginalRightMargin(rightOriginalMargin);
				tailor.setOriginalBottomMargin(bottomOriginalMargin);
				tailor.setOriginalTopMargin(topOriginalMargin);
				nestedGraph.updateBounds();
			}
		}
	}

	// ------------------------------------------------------
	/**
	 * Sets up margins the command is going to adjust.
	 *
	 * @param ng List of nested graphs.
	 * @param sm List of saved margins. Each entry is a double[] containing,
	 * in order, the left, right, bottom and top margins.
	 */
	public void setMarginLists(List ng, List sm) {
		// Both arguments must be non-null, because the Vector copy constructor iterates them. Only
		// the lists are copied; the double arrays are shared with the caller. Both lists must be
		// in the same order.
		nestedGraphs = new Vector(ng);
		savedMargins = new Vector(sm);
	}

	// ------------------------------------------------------
	/**
	 * Returns all diagram objects affected by the command (if any).
	 *
	 * @return List of diagram objects that have been affected by the command.
	 */
	public List getAffectedObjects() {
		List changeList = new Vector();
		// The parent is read at call time, not when the command ran.
		TSGraphMember oldParent = getGraph().getParent();

		if (node != null) {
			changeList.add(node);
			changeList.add(node.getBounds(7));

			if (oldParent != null && oldParent instanceof TSENode) {
				changeList.add(((TSENode) oldParent).getBounds(7));

				// An expanded parent is reported as affected in its own right, in addition to its
				// bounds.
				if (((TSENode) oldParent).isExpanded()) {
					changeList.add(oldParent);
				}
			}
		}

		return changeList;
	}

}
