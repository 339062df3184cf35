package com.ralrotro.graphicaldrawing.ui;

import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;

/**
 * The base of the UIs of node, edge and connector labels: a label is as large as its text.
 */
public abstract class TSELabelUI extends TSEAnnotatedUI {

    TSESolidObject owner;

    public TSEObject getOwner() {
        return owner;
    }

    /**
     * Sets the label this UI draws, which takes the size of its text.
     */
    public void setOwner(TSESolidObject owner) {
        this.owner = owner;
        updateTextSize();
    }

    protected void nullifyOwner() {
        owner = null;
    }

    /**
     * Measures the text and gives the label its size, when the label has a text.
     */
    protected void updateTextSize() {
        super.updateTextSize();

        if (owner != null && owner.getText() != null) {
            ((TSSolidGeometricObject) owner).setLocalSize(getTextWidth(), getTextHeight());
        }
    }
}
