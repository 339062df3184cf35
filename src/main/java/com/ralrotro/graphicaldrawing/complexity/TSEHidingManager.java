package com.ralrotro.graphicaldrawing.complexity;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graphicaldrawing.TSENode;

import java.util.List;

/**
 * The hiding manager of a graphical drawing, which also finds what is hidden around a node.
 */
public class TSEHidingManager extends TSHidingManager {

    /**
     * Creates the hiding manager of a graph manager.
     */
    public TSEHidingManager(TSDGraphManager graphManager) {
        super(graphManager);
    }

    /**
     * Fills the result lists with the hidden nodes that lie within the given number of hidden
     * edges from the node, and the hidden edges that lead to them.
     *
     * @param node the node, which is shown
     * @param depth how many edges away a neighbour may lie
     */
    public void findHiddenNeighbors(TSENode node, long depth) {
        clearResultLists();
        List nodes = getResultNodeList();
        List edges = getResultEdgeList();
        nodes.add(node);

        for (int start = 0, level = 0; level < depth && start < nodes.size(); level++) {
            int end = nodes.size();

            for (Object each : hiddenEdges) {
                TSEdge edge = (TSEdge) each;

                for (int i = start; i < end; i++) {
                    TSGraphMember other = (edge.getSourceNode() == nodes.get(i)) ? edge.getTargetNode()
                            : (edge.getTargetNode() == nodes.get(i)) ? edge.getSourceNode() : null;

                    if (other != null && hiddenNodes.contains(other) && !nodes.contains(other)) {
                        nodes.add(other);
                        edges.add(edge);
                    }
                }
            }

            start = end;
        }

        nodes.remove(node);
    }

    /**
     * Fills the result edge list with the hidden edges between the node and shown nodes, and
     * empties the node list.
     */
    public void findHiddenIncidentEdgeList(TSENode node) {
        clearResultLists();

        for (Object each : hiddenEdges) {
            TSEdge edge = (TSEdge) each;

            if ((edge.getSourceNode() == node && edge.getTargetNode().isOwned())
                    || (edge.getTargetNode() == node && edge.getSourceNode().isOwned())) {
                getResultEdgeList().add(edge);
            }
        }
    }
}
