package com.ralrotro.drawing.complexity;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Hides nodes and edges of the graphs of one graph manager and shows them again. A hidden
 * object leaves its graph but keeps it as owner, and an edge is hidden with each of its ends.
 * Each call leaves what it did in the result lists.
 */
public class TSHidingManager {

    TSDGraphManager graphManager;

    protected List hiddenNodes = new ArrayList();

    protected List hiddenEdges = new ArrayList();

    List resultNodeList = new ArrayList();

    List resultEdgeList = new ArrayList();

    /**
     * Creates the hiding manager of a graph manager.
     */
    public TSHidingManager(TSDGraphManager graphManager) {
        this.graphManager = graphManager;
    }

    /**
     * Returns the hiding manager of the given graph manager.
     */
    public static TSHidingManager getManager(TSDGraphManager graphManager) {
        return graphManager.getHidingManager();
    }

    /**
     * Returns the nodes the last call hid, showed or found.
     */
    public List getResultNodeList() {
        return resultNodeList;
    }

    /**
     * Returns the edges the last call hid, showed or found.
     */
    public List getResultEdgeList() {
        return resultEdgeList;
    }

    /**
     * Empties the result lists.
     */
    public void clearResultLists() {
        resultNodeList.clear();
        resultEdgeList.clear();
    }

    /**
     * Hides the given nodes and edges, and the edges at the nodes.
     */
    public void hide(List nodes, List edges) {
        clearResultLists();

        for (Object edge : edges) {
            hideEdge((TSEdge) edge);
        }

        for (Object each : nodes) {
            TSGraphMember node = (TSGraphMember) each;

            if (node.isOwned()) {
                for (TSEdge edge : node.getOwnerGraph().incidentEdges(node)) {
                    hideEdge(edge);
                }

                node.getOwnerGraph().remove(node);
                hiddenNodes.add(node);
                resultNodeList.add(node);
            }
        }
    }

    /**
     * Hides a whole sub-graph of the given graph: the root nodes and their descendants, the
     * nodes reached from them along the graph's edges from source to target, with the edges at
     * them.
     *
     * @param hiddenElements the list that receives the hidden nodes and edges
     */
    public void hide(TSDGraph graph, List rootNodes, List hiddenElements) {
        List nodes = new ArrayList(rootNodes);

        for (int i = 0; i < nodes.size(); i++) {
            for (Object each : graph.edges()) {
                TSEdge edge = (TSEdge) each;

                if (edge.getSourceNode() == nodes.get(i) && !nodes.contains(edge.getTargetNode())) {
                    nodes.add(edge.getTargetNode());
                }
            }
        }

        hide(nodes, new ArrayList());
        hiddenElements.addAll(resultNodeList);
        hiddenElements.addAll(resultEdgeList);
    }

    void hideEdge(TSEdge edge) {
        if (edge.isOwned()) {
            edge.getOwnerGraph().remove(edge);
            hiddenEdges.add(edge);
            resultEdgeList.add(edge);
        }
    }

    /**
     * Shows the given hidden nodes and edges again; an edge only once both its ends are shown.
     *
     * @param withIncidentEdges true to show as well the hidden edges between the shown nodes and
     *        the other nodes that are shown
     */
    public void unhide(List nodes, List edges, boolean withIncidentEdges) {
        clearResultLists();

        for (Object each : nodes) {
            TSGraphMember node = (TSGraphMember) each;

            if (hiddenNodes.remove(node)) {
                node.getOwnerGraph().insert(node);
                resultNodeList.add(node);
            }
        }

        List candidates = new ArrayList(edges);

        if (withIncidentEdges) {
            for (Object each : hiddenEdges) {
                TSEdge edge = (TSEdge) each;

                if (resultNodeList.contains(edge.getSourceNode()) || resultNodeList.contains(edge.getTargetNode())) {
                    candidates.add(edge);
                }
            }
        }

        for (Object each : candidates) {
            TSEdge edge = (TSEdge) each;

            if (edge.getSourceNode().isOwned() && edge.getTargetNode().isOwned() && hiddenEdges.remove(edge)) {
                edge.getOwnerGraph().insert(edge);
                resultEdgeList.add(edge);
            }
        }
    }

    /**
     * Fills the result lists with the hidden nodes and edges of the given graph.
     */
    public void getHiddenObjects(TSDGraph graph) {
        clearResultLists();

        for (Object node : hiddenNodes) {
            if (((TSGraphMember) node).getOwnerGraph() == graph) {
                resultNodeList.add(node);
            }
        }

        for (Object edge : hiddenEdges) {
            if (((TSEdge) edge).getOwnerGraph() == graph) {
                resultEdgeList.add(edge);
            }
        }
    }
}
