package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.graphicaldrawing.ui.TSEEdgeUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseChecker;
import com.ralrotro.util.FeatureIds;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

// ----------------------------------------------------------------------
/**
 * A command that inserts an edge into a graph using the TSEGraphManager
 * <B>insert</B> method. The graph manager takes care of meta edge creation.
 */
public class TSEInsertEdgeCommand extends TSCommand {

	// ######################################################
	// instance variables
	// ######################################################
	/**
	 * The graph the edge is inserted in
	 */
	TSEGraph graph;

	/**
	 * The edge.
	 */
	TSEEdge edge;

	/**
	 * The nested graphs whose margins are saved.
	 */
	List nestedGraphs;

	/**
	 * The original margins of the nested graphs.
	 */
	List savedMargins;

	/**
	 * Current setting for update meta edge setting
	 */
	boolean updateMetaEdges;

	/**
	 * The meta-edges removed by this command
	 */
	List removedMetaEdges;
	/**
	 * The meta-edges inserted by this command
	 */
	List metaEdges;

	/**
	 * The graph manager whose graph we are inserting into
	 */
	TSEGraphManager graphManager;

	// ######################################################
	// methods
	// ######################################################
	/**
	 * This is the constructor.
	 *
	 * @param edge The edge representation.
	 */
	public TSEInsertEdgeCommand(TSEEdge edge) {
		TSEInsertEdgeCommand.this.edge = edge;
		// Read again by undo, redo and both cleanup methods. Change it only before the command
		// runs, so those methods see the same value that filled the meta-edge lists.
		updateMetaEdges = true;
		metaEdges = null;
		removedMetaEdges = null;
		// verify that the editing feature is licensed
		LicenseChecker.checkFeature(FeatureIds.EDITING);
	}

	/**
	 * The edge's endpoints and owner graph manager must already be set when the command is
	 * initialised.
	 */
	protected void init() {
		graphManager = (TSEGraphManager) edge.getOwnerGraphManager();

		// An edge between two nodes of the same graph goes into that graph. Any other edge goes
		// into the graph manager's intergraph.
		if (edge.getSourceNode().getOwnerGraph() ==
			edge.getTargetNode().getOwnerGraph()) {
			graph = (TSEGraph) edge.getSourceNode().getOwnerGraph();
		} else {
			graph = (TSEGraph) graphManager.intergraph();
		}

	}

	/**
	 * Performs the command's action: Inserts the edge into the graph.
	 */
	protected void doAction() throws Throwable {
		// If fireEvent returns false, nothing is inserted or selected and the command stays out of
		// the undo history. The meta-edge lists then stay null, which the cleanup methods check
		// for.
		if (
			graph.fireEvent(
				new TSGraphChangeEvent(
					4L,
					new TSGraphChangeEventData(
						edge, null, graph
					)
				), true
			)
		) {
			insertEdge();
			getEdge().setSelected(true);

			if (updateMetaEdges) {
				metaEdges = new Vector();
				removedMetaEdges = new Vector();
				// Afterwards metaEdges holds the meta edges this command adds and
				// removedMetaEdges the ones it removes. Undo and redo replay the lists in exactly
				// these roles.
				graphManager.checkMetaEdges(metaEdges, removedMetaEdges);
				graphManager.updateMetaEdges(metaEdges, removedMetaEdges, metaEdges);
				// update UI of new meta edges
				TSENestingManager nestingManager =
					(TSENestingManager) graphManager.getNestingManager();
				// Each new meta edge gets its own clone of the current meta-edge UI, so no two
				// edges share one UI object.
				Iterator iter = metaEdges.iterator();

				while (iter.hasNext()) {
					TSEEdge metaEdge = (TSEEdge) iter.next();
					metaEdge.setUI(
						(TSEEdgeUI) nestingManager.getCurrentMetaEdgeUI().clone()
					);
				}
			}
		} else {
			setAddToUndoHistory(false);
		}
	}

	// ------------------------------------------------------
	/**
	 * Inserts the edge into the graph.
	 */
	private void insertEdge() {
		// Margins are captured before the insert, so undo restores the values from before this
		// insertion. Redo captures them again.
		saveMargins();
		graphManager.insert(edge, edge.getSourceNode(), edge.getTargetNode());
	}

	// ------------------------------------------------------
	/**
	 * Undoes the edge insertion.
	 */
	protected void undoAction() throws Throwable {
		// Reverses doAction. Added meta edges are removed and removed ones reinserted before the
		// edge itself leaves the graph.
		if (updateMetaEdges) {
			Iterator iter = metaEdges.iterator();

			while (iter.hasNext()) {
				TSEEdge metaEdge = (TSEEdge) iter.next();
				graphManager.remove(metaEdge);
			}

			iter = removedMetaEdges.iterator();

			while (iter.hasNext()) {
				TSEEdge metaEdge = (TSEEdge) iter.next();
				graphManager.insert(metaEdge);
			}
		}

		// The edge is removed from the graph chosen in init, either its nodes' graph or the
		// intergraph.
		graph.remove(edge);
		restoreMargins();
	}

	// ------------------------------------------------------
	/**
	 * Executes the command again (valid only after the command was
	 * undone at one point in time).
	 */
	protected void redoAction() throws Throwable {
		// Redo reuses the meta-edge lists recorded by doAction instead of asking the graph manager
		// again.
		insertEdge();

		if (updateMetaEdges) {
			Iterator iter = metaEdges.iterator();

			while (iter.hasNext()) {
				TSEEdge metaEdge = (TSEEdge) iter.next();
				graphManager.insert(metaEdge);
			}

			iter = removedMetaEdges.iterator();

			while (iter.hasNext()) {
				TSEEdge metaEdge = (TSEEdge) iter.next();
				graphManager.remove(metaEdge);
			}
		}
	}

	// ------------------------------------------------------
	/**
	 * Returns all diagram objects affected by the command (if any).
	 *
	 * @return List of diagram objects that have been affected by the command.
	 */
	public List getAffectedObjects() {
		List changeList = new Vector();

		if (edge != null) {
			changeList.add(edge);
		}

		return changeList;
	}

	// ------------------------------------------------------
	/**
	 * Disposes of edges that have been inserted during the do/redo action.
	 */
	protected void undoCleanup() {
		// Disposes the edge only while no graph owns it. An edge that is owned again is left
		// intact.
		if (!edge.isOwned()) {
			edge.dispose();
		}

		// metaEdges is null when doAction was vetoed, so there is nothing to dispose.
		if (updateMetaEdges && metaEdges != null) {
			Iterator iter = metaEdges.iterator();

			while (iter.hasNext()) {
				TSEEdge metaEdge = (TSEEdge) iter.next();
				metaEdge.dispose();
			}
		}
	}

	// ------------------------------------------------------
	/**
	 * Disposes of edges that have been removed during the do/redo action.
	 */
	protected void doCleanup() {
		// The meta edges this command removed are disposed here. The null check covers a vetoed
		// doAction.
		if (updateMetaEdges && removedMetaEdges != null) {
			Iterator iter = removedMetaEdges.iterator();

			while (iter.hasNext()) {
				TSEEdge metaEdge = (TSEEdge) iter.next();
				metaEdge.dispose();
			}
		}
	}

	// ------------------------------------------------------
	/**
	 * Return the graph this edge is owned by.
	 *
	 * @return Gets the owner graph.
	 */
	public TSEGraph getGraph() {
		return graph;
	}

	// ------------------------------------------------------
	/**
	 * Return the inserted edge.
	 *
	 * @return Gets the edge involved.
	 */
	public TSEEdge getEdge() {
		return edge;
	}

	// ------------------------------------------------------
	/**
	 * Saves the margins of all nested graphs of the main display graph.
	 */
	private void saveMargins() {
		if (graphManager != null) {
			// Both lists are rebuilt on every call, so they always describe the most recent
			// insert.
			nestedGraphs = new Vector();
			savedMargins = new Vector();
			TSNestingManager.buildAllNestedGraphList(
				graphManager.getMainDisplayGraph(),
				nestedGraphs, false
			);

			if (nestedGraphs != null) {
				Iterator iterator = nestedGraphs.iterator();

				while (iterator.hasNext()) {
					TSEGraph nestedGraph = (TSEGraph) iterator.next();
					// The array order is left, right, bottom, top. restoreMargins reads it in the
					// same order.
					double[] margins = new double[4];
					TSGraphTailor tailor = nestedGraph.getTailor();
					margins[0] = tailor.getLeftMargin();
					margins[1] = tailor.getRightMargin();
					margins[2] = tailor.getBottomMargin();
					margins[3] = tailor.getTopMargin();
					savedMargins.add(margins);
				}
			}
		}
	}

	// ------------------------------------------------------
	/**
	 * Restores the margins of the nested graphs.
	 */
	private void restoreMargins() {
		// Walks both lists in step, so savedMargins must hold at least one entry per nested graph.
		if (nestedGraphs != null) {
			Iterator iterator = nestedGraphs.iterator();
			Iterator marginIterator = savedMargins.iterator();

			while (iterator.hasNext()) {
				TSDGraph nestedGraph = (TSEGraph) iterator.next();
				TSGraphTailor tailor = nestedGraph.getTailor();
				// get margins to update
				double[] margins = (double[]) marginIterator.next();
				// The original margins are read before the setters run and written back
				// afterwards. Only the current margins end up restored, whatever the setters do to
				// the originals.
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
				// Recomputes the graph bounds from the restored margins.
				nestedGraph.updateBounds();
			}
		}
	}

	// ------------------------------------------------------
	/**
	 * Setting of update meta edges. If true, meta edges will be created
	 * or removed when this edge insertion command is executed.
	 *
	 * @param m Meta edge setting.
	 */
	public void setUpdateMetaEdges(boolean m) {
		updateMetaEdges = m;
	}

}
