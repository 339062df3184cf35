package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Child tool that drags the current selection like <code>TSEMoveSelectedTool</code>
 * and, when the move is committed, transfers the selected nodes into the graph
 * under the release point, such as the child graph of an expanded node, or out
 * of it into the graph around it.
 */
public class TSETransferSelectedTool extends TSEMoveSelectedTool {

	/**
	 * Commits the move, then moves the selected nodes into the graph under the
	 * end point. A node that lies inside another selected node goes along with
	 * that node and is not transferred itself.
	 *
	 * @param endPoint the world point where the move ends
	 */
	@Override
	public void commitMove(TSConstPoint endPoint) {
		super.commitMove(endPoint);
		TSEGraph targetGraph = getTargetGraph(endPoint);
		boolean transferred = false;
		Iterator it = selectedNodes.iterator();
		while (it.hasNext()) {
			TSENode node = (TSENode) it.next();
			if (node.getOwnerGraph() != targetGraph &&
				getOutermostSelectedHolder(node.getOwnerGraph()) == null) {
				transfer(node, targetGraph);
				transferred = true;
			}
		}
		if (transferred) {
			getSwingCanvas().drawGraph();
			getSwingCanvas().fastRepaint();
		}
	}

	/**
	 * Returns the graph the selected nodes are transferred into: the graph
	 * under the point, or, if that graph lies inside a selected node, the graph
	 * of the outermost such node.
	 *
	 * @param point the world point where the move ends
	 * @return the target graph
	 */
	protected TSEGraph getTargetGraph(TSConstPoint point) {
		TSEGraph graph = getHitTesting().getGraphAt(point, getGraph());
		TSGraphMember holder = getOutermostSelectedHolder(graph);
		if (holder != null) {
			graph = (TSEGraph) holder.getOwnerGraph();
		}
		return graph;
	}

	/**
	 * Returns the outermost selected node that holds the graph, directly or
	 * through nested graphs, or null if no selected node holds it.
	 *
	 * @param graph a graph
	 * @return the outermost selected node holding the graph, or null
	 */
	TSGraphMember getOutermostSelectedHolder(TSGraph graph) {
		TSGraphMember holder = null;
		while (graph.getParent() != null &&
			graph.getParent().getOwnerGraph() != null) {
			if (selectedNodes.contains(graph.getParent())) {
				holder = graph.getParent();
			}
			graph = graph.getParent().getOwnerGraph();
		}
		return holder;
	}

	/**
	 * Moves a node into another graph where it is shown at the same place. Its
	 * edges are inserted again, into the graph of both ends or into the
	 * intergraph, and keep their bends where they are shown.
	 *
	 * @param node the node to transfer
	 * @param targetGraph the graph the node goes into
	 */
	protected void transfer(TSENode node, TSEGraph targetGraph) {
		TSPoint center = new TSPoint(node.getCenter());
		List edges = node.getOwnerGraph().incidentEdges(node);
		List bendLists = new ArrayList();
		Iterator it = edges.iterator();
		while (it.hasNext()) {
			bendLists.add(getBendPoints((TSDEdge) it.next()));
		}

		node.getOwnerGraph().remove(node);
		targetGraph.insert(node);
		targetGraph.inverseExpandedTransformPoint(center);
		node.setLocalCenter(center.getX(), center.getY());

		for (int i = 0; i < edges.size(); i++) {
			TSDEdge edge = (TSDEdge) edges.get(i);
			getGraphManager().insert(edge);
			edge.reroute((List) bendLists.get(i));
		}
		((TSDNode) node).adjustIncidentClippings();
		node.setSelected(true);
	}

	/**
	 * Returns the world points of the bends of an edge.
	 *
	 * @param edge the edge
	 * @return a new list of the bend points in the coordinates of the main
	 *		   display graph
	 */
	List getBendPoints(TSDEdge edge) {
		List points = new ArrayList();
		TSDGraph graph = edge.getTransformGraph();
		Iterator it = edge.pathNodes().iterator();
		while (it.hasNext()) {
			TSPoint point = new TSPoint(((TSPNode) it.next()).getLocalCenter());
			if (graph != null) {
				graph.expandedTransformPoint(point);
			}
			points.add(point);
		}
		return points;
	}
}
