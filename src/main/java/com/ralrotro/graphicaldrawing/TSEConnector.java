package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.ui.TSEConnectorUI;
import com.ralrotro.graphicaldrawing.ui.TSEShapeConnectorUI;

/**
 * A connector of a TSENode, where edges attach, drawn by a connector UI.
 */
public class TSEConnector extends TSConnector implements TSEStatefulSolidObject {

    TSEObjectState state = new TSEObjectState();

    TSEConnectorUI ui;

    /**
     * Creates a connector drawn by a TSEShapeConnectorUI.
     */
    public TSEConnector() {
        setUI(new TSEShapeConnectorUI());
    }

    protected TSConnectorLabel newLabel() {
        return new TSEConnectorLabel();
    }

    /**
     * Returns the outline its UI draws.
     */
    public TSShape getShape() {
        return ui.getShape();
    }

    /**
     * Returns the UI that draws this connector.
     */
    public TSEConnectorUI getConnectorUI() {
        return ui;
    }

    public TSEObjectUI getUI() {
        return ui;
    }

    public void setUI(TSEObjectUI ui) {
        if (ui instanceof TSEConnectorUI) {
            this.ui = (TSEConnectorUI) ui;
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
