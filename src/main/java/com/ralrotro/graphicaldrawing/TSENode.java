package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.complexity.TSEExpandedNodeExtension;
import com.ralrotro.graphicaldrawing.ui.TSEChildGraphUI;
import com.ralrotro.graphicaldrawing.ui.TSENodeUI;
import com.ralrotro.graphicaldrawing.ui.TSEShapeNodeUI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A node of a graphical drawing, drawn by a node UI; an expanded node is drawn by a child graph
 * UI and keeps its own UI until it collapses.
 */
public class TSENode extends TSDNode implements TSEStatefulSolidObject {

    TSEObjectState state = new TSEObjectState();

    TSENodeUI ui;

    /**
     * Creates a node drawn by a TSEShapeNodeUI.
     */
    public TSENode() {
        setUI(new TSEShapeNodeUI());
    }

    protected TSNodeLabel newLabel() {
        return new TSENodeLabel();
    }

    protected TSConnector newConnector() {
        return new TSEConnector();
    }

    /**
     * Returns the UI that draws this node.
     */
    public TSENodeUI getNodeUI() {
        return ui;
    }

    /**
     * Returns true if a point of the main display graph lies on the frame of this node: in its
     * bounds, but not in the area where its child graph is shown while it is expanded.
     */
    public boolean intersectsNodeFrame(TSConstPoint point) {
        return getBounds().contains(point)
                && !(isExpanded() && ((TSDGraph) getChildGraph()).getFrameBounds().contains(point));
    }

    /**
     * Returns the outline its UI draws.
     */
    public TSShape getShape() {
        return ui.getShape();
    }

    public void setTag(Object tag) {
        super.setTag(tag);

        if (ui != null) {
            ui.onTextChanged(getText());
        }
    }

    /**
     * Gives each label the size of its text again.
     */
    public void ltUpdateBoundsOfLabels() {
        for (Object label : labels()) {
            ((TSENodeLabel) label).getLabelUI().onTextChanged(((TSENodeLabel) label).getText());
        }
    }

    /**
     * Selects or deselects the labels of this node.
     */
    public void setLabelsSelected(boolean selected) {
        for (Object label : labels()) {
            ((TSENodeLabel) label).setSelected(selected);
        }
    }

    /**
     * Selects or deselects the labels of the connectors of this node.
     */
    public void setConnectorLabelsSelected(boolean selected) {
        for (Object connector : connectors()) {
            for (Object label : ((TSConnector) connector).labels()) {
                ((TSEConnectorLabel) label).setSelected(selected);
            }
        }
    }

    /**
     * Returns a new list of the intergraph edges at this node.
     *
     * @param incoming true for the edges whose target is at this node
     * @param outgoing true for the edges whose source is at this node
     * @param nested true to count the nodes nested in this one, at any depth, as at this node
     * @param viewableOnly true to leave out the edges that cannot be seen
     */
    public List buildIncidentIntergraphEdgeList(boolean incoming, boolean outgoing, boolean nested,
            boolean viewableOnly) {
        List result = new ArrayList();

        for (Object each : getOwnerGraphManager().intergraphEdges()) {
            TSEEdge edge = (TSEEdge) each;

            if (((incoming && isAt(edge.getTargetNode(), nested)) || (outgoing && isAt(edge.getSourceNode(), nested)))
                    && (!viewableOnly || edge.isViewable())) {
                result.add(edge);
            }
        }
        return result;
    }

    /**
     * Returns true if the node is this one or, when nested counts, lies in this one.
     */
    boolean isAt(TSGraphMember node, boolean nested) {
        while (node != this && nested && node.getOwnerGraph().getParent() != null) {
            node = node.getOwnerGraph().getParent();
        }
        return node == this;
    }

    /**
     * Returns a new list of the meta edges at this node.
     */
    public List buildIncidentMetaEdgeList() {
        List result = buildInOutEdges(16);
        for (Iterator i = result.iterator(); i.hasNext();) {
            if (!((TSEEdge) i.next()).isMetaEdge()) {
                i.remove();
            }
        }
        return result;
    }

    /**
     * Removes the tag, so the node shows no text.
     */
    public void resetTag() {
        setTag(null);
    }

    /**
     * Records whether the child graph is shown inside this node. Expanding puts a child graph UI
     * in place of the node's UI, and no resizability in place of its own; both come back when
     * the node collapses.
     */
    public void setExpanded(boolean expanded) {
        if (expanded != isExpanded() && getChildGraphForestEdge() != null) {
            if (expanded) {
                getChildGraphForestEdge().setExpandedNodeExtension(
                        new TSEExpandedNodeExtension(ui, getResizability()));
                setResizabilityNoResize(0);
                super.setExpanded(true);
                setUI(new TSEChildGraphUI());
                return;
            }

            TSEExpandedNodeExtension extension =
                    (TSEExpandedNodeExtension) getChildGraphForestEdge().getExpandedNodeExtension();
            getChildGraphForestEdge().setExpandedNodeExtension(null);
            setUI(extension.getOriginalUI());
            setResizabilityNoResize(extension.getPreExpandResizability());
        }

        super.setExpanded(expanded);
    }

    /**
     * Returns the UI this node had before it expanded, or null if it is not expanded.
     */
    public TSENodeUI getOriginalNodeUI() {
        return isExpanded() ? ((TSEExpandedNodeExtension) getChildGraphForestEdge().getExpandedNodeExtension())
                .getOriginalUI() : null;
    }

    /**
     * Returns the UI this node had before it expanded, or null if it is not expanded.
     */
    public TSEObjectUI getOriginalUI() {
        return getOriginalNodeUI();
    }

    public TSEObjectUI getUI() {
        return ui;
    }

    public void setUI(TSEObjectUI ui) {
        if (ui instanceof TSENodeUI) {
            this.ui = (TSENodeUI) ui;
            this.ui.setOwner(this);
        }
    }

    /**
     * Deselects this object while its owner is still in place, then removes it.
     */
    public void onRemove(TSGraphObject owner) {
        setSelected(false);
        super.onRemove(owner);
    }

    public TSEObjectState objectState() {
        return state;
    }

    public void setSelected(boolean selected) {
        state.setSelected(this, getOwnerGraph(), selected, isVisible() && isOwned());
    }
}
