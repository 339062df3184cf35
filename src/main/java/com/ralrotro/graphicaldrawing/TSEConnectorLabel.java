package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.ui.TSELabelUI;
import com.ralrotro.graphicaldrawing.ui.TSETextLabelUI;

/**
 * A label of a TSEConnector, drawn by a label UI that shows its text.
 */
public class TSEConnectorLabel extends TSConnectorLabel implements TSEStatefulSolidObject {

    TSEObjectState state = new TSEObjectState();

    TSELabelUI ui;

    /**
     * Creates a label drawn by a TSETextLabelUI.
     */
    public TSEConnectorLabel() {
        setUI(new TSETextLabelUI());
    }

    public void setTag(Object tag) {
        super.setTag(tag);

        if (ui != null) {
            ui.onTextChanged(getText());
        }
    }

    /**
     * Returns the UI that draws this label.
     */
    public TSELabelUI getLabelUI() {
        return ui;
    }

    public TSEObjectUI getUI() {
        return ui;
    }

    public void setUI(TSEObjectUI ui) {
        if (ui instanceof TSELabelUI) {
            this.ui = (TSELabelUI) ui;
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
