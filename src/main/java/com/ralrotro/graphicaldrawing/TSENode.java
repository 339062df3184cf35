package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.complexity.TSEExpandedNodeExtension;
import com.ralrotro.graphicaldrawing.ui.TSEChildGraphUI;
import com.ralrotro.graphicaldrawing.ui.TSENodeUI;
import com.ralrotro.graphicaldrawing.ui.TSEShapeNodeUI;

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
