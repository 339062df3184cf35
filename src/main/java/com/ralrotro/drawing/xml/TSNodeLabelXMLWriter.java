package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.util.xml.TSXMLUtilities;
import com.ralrotro.util.xml.TSXMLWriter;

import org.w3c.dom.Element;

/**
 * Writes a label of a node: the text of its tag, its center and its size.
 */
public class TSNodeLabelXMLWriter extends TSXMLWriter {

    TSNodeLabel label;

    /**
     * Returns the label this writer writes.
     */
    public TSNodeLabel getLabel() {
        return label;
    }

    /**
     * Sets the label this writer writes.
     */
    public void setLabel(TSNodeLabel label) {
        this.label = label;
    }

    protected String getElementName() {
        return "label";
    }

    public void populateDOMElement(Element element) {
        TSXMLUtilities.setAttribute(element, "tag", label.getText());
        TSDNodeXMLWriter.writeBounds(label, element);
    }
}
