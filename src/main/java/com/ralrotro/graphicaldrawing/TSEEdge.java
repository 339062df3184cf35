package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.ui.TSEEdgeUI;
import com.ralrotro.graphicaldrawing.ui.TSEPolylineEdgeUI;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * An edge of a graphical drawing, drawn by an edge UI, with TSEPNode bends and TSEEdgeLabels.
 */
public class TSEEdge extends TSDEdge implements TSEObject, TSEStatefulObject {

    TSEObjectState state = new TSEObjectState();

    TSEEdgeUI ui;

    /**
     * True while a tool takes the edge out to rebuild it: it then keeps its selection.
     */
    boolean buildingEdge;

    /**
     * Creates an edge drawn by a TSEPolylineEdgeUI.
     */
    public TSEEdge() {
        setUI(new TSEPolylineEdgeUI());
    }

    protected TSPNode newPathNode() {
        return new TSEPNode(this);
    }

    protected TSEdgeLabel newLabel() {
        return new TSEEdgeLabel();
    }

    /**
     * Returns the UI that draws this edge.
     */
    public TSEEdgeUI getEdgeUI() {
        return ui;
    }

    public TSEObjectUI getUI() {
        return ui;
    }

    public void setUI(TSEObjectUI ui) {
        if (ui instanceof TSEEdgeUI) {
            this.ui = (TSEEdgeUI) ui;
            this.ui.setOwner(this);
        }
    }

    /**
     * Returns true if a segment of the path meets the given rectangle.
     */
    public boolean locallyIntersects(double left, double bottom, double right, double top) {
        Rectangle2D rect = new Rectangle2D.Double(left, bottom, right - left, top - bottom);

        for (Object pathEdge : pathEdges()) {
            TSPEdge segment = (TSPEdge) pathEdge;

            if (new Line2D.Double(segment.getLocalSourcePoint().getX(), segment.getLocalSourcePoint().getY(),
                    segment.getLocalTargetPoint().getX(), segment.getLocalTargetPoint().getY()).intersects(rect)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true if this edge can be seen: it and its end nodes are visible and in place, and
     * each end lies in its transform graph or in a graph shown there through expanded nodes.
     */
    public boolean isViewable() {
        return isVisible() && isOwned() && isShownEnd(getSourceNode()) && isShownEnd(getTargetNode());
    }

    boolean isShownEnd(TSGraphMember node) {
        if (!((TSGeometricObject) node).isVisible() || !node.isOwned()) {
            return false;
        }

        TSGraph graph = node.getOwnerGraph();
        TSGraph transformGraph = getTransformGraph();

        while (graph != transformGraph) {
            if (!(graph.getParent() instanceof TSDNode) || !((TSDNode) graph.getParent()).isExpanded()) {
                return false;
            }

            graph = graph.getParent().getOwnerGraph();
        }

        return true;
    }

    /**
     * Deselects this object while its owner is still in place, unless a tool is rebuilding it,
     * then removes it.
     */
    public void onRemove(TSGraphObject owner) {
        if (!buildingEdge) {
            setSelected(false);
        }
        super.onRemove(owner);
    }

    /**
     * Records whether a tool is rebuilding this edge; while it is, removing the edge keeps its
     * selection.
     */
    public void setBuildingEdge(boolean building) {
        buildingEdge = building;
    }

    /**
     * Selects or deselects the labels of this edge.
     */
    public void setLabelsSelected(boolean selected) {
        for (Object label : labels()) {
            ((TSEEdgeLabel) label).setSelected(selected);
        }
    }

    public TSEObjectState objectState() {
        return state;
    }

    public void setSelected(boolean selected) {
        state.setSelected(this, getOwnerGraph(), selected, isVisible() && isOwned());
    }
}
