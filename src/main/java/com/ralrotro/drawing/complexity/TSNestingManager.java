package com.ralrotro.drawing.complexity;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * Expands and collapses nodes with child graphs, and lists nested graphs. An expanded node shows
 * its child graph inside it, with the child graph's nested-view spacing around it.
 */
public class TSNestingManager {

    /**
     * Returns the given graph and all graphs nested in it, at any depth, the graph first.
     */
    public static List<TSDGraph> getNestedGraphsWithin(TSDGraph graph) {
        List list = new ArrayList();
        list.add(graph);
        buildAllNestedGraphList(graph, list, true);
        return list;
    }

    /**
     * Adds to the list the graphs nested in the nodes of the given graph, at any depth, each
     * before the graphs nested in it; not the graph itself.
     *
     * @param includeCollapsed true to add the graphs of collapsed nodes as well as those of
     *        expanded nodes
     */
    public static void buildAllNestedGraphList(TSDGraph graph, List list, boolean includeCollapsed) {
        for (Object each : graph.nodes()) {
            TSDNode node = (TSDNode) each;

            if (node.hasChildGraph() && (includeCollapsed || node.isExpanded())) {
                list.add(node.getChildGraph());
                buildAllNestedGraphList((TSDGraph) node.getChildGraph(), list, includeCollapsed);
            }
        }
    }

    /**
     * Returns the graph nested in the node, or null.
     */
    public static TSDGraph getNestedGraph(TSDNode node) {
        return (TSDGraph) node.getChildGraph();
    }

    /**
     * Shows the child graph inside the node: the node keeps its center and takes the size of
     * the child graph's bounds with the nested-view spacing around them.
     */
    public static void expand(TSDNode node) {
        if (node.hasChildGraph() && !node.isExpanded()) {
            TSDGraph graph = getNestedGraph(node);
            graph.updateBounds();
            TSConstRect inner = graph.getLocalBounds();
            TSGraphTailor tailor = graph.getTailor();
            node.setExpanded(true);
            node.setLocalSizeInternal(
                    inner.getWidth() + tailor.getLeftNestedViewSpacing() + tailor.getRightNestedViewSpacing(),
                    inner.getHeight() + tailor.getBottomNestedViewSpacing() + tailor.getTopNestedViewSpacing());
        }
    }

    /**
     * Hides the child graph again and gives the node back its original size.
     */
    public static void collapse(TSDNode node) {
        if (node.isExpanded()) {
            node.setExpanded(false);
            node.setLocalSizeInternal(node.getOriginalSize());
        }
    }

    /**
     * Returns the transform that fits the child graph's bounds, keeping their proportions, into
     * the node's bounds less the nested-view spacing, centered.
     */
    public static TSExpTransform fitToNestedGraph(TSDNode node) {
        TSDGraph graph = getNestedGraph(node);
        TSGraphTailor tailor = graph.getTailor();
        TSConstRect nodeBounds = node.getLocalBounds();
        double left = nodeBounds.getLeft() + tailor.getLeftNestedViewSpacing();
        double right = nodeBounds.getRight() - tailor.getRightNestedViewSpacing();
        double bottom = nodeBounds.getBottom() + tailor.getBottomNestedViewSpacing();
        double top = nodeBounds.getTop() - tailor.getTopNestedViewSpacing();
        TSConstRect bounds = graph.getLocalBounds();
        double scale = 1;

        if (bounds.getWidth() > 0 && bounds.getHeight() > 0) {
            scale = Math.min((right - left) / bounds.getWidth(), (top - bottom) / bounds.getHeight());
        }

        return new TSExpTransform(scale, (left + right) / 2 - scale * bounds.getCenterX(),
                (bottom + top) / 2 - scale * bounds.getCenterY());
    }

    /**
     * Returns the given rectangle grown by the nested-view spacing of the node's child graph.
     */
    public static TSConstRect expandRectWithMargins(TSDNode node, TSConstRect rect) {
        TSGraphTailor tailor = getNestedGraph(node).getTailor();
        return new TSConstRect(rect.getLeft() - tailor.getLeftNestedViewSpacing(),
                rect.getBottom() - tailor.getBottomNestedViewSpacing(),
                rect.getRight() + tailor.getRightNestedViewSpacing(),
                rect.getTop() + tailor.getTopNestedViewSpacing());
    }
}
