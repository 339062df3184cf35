package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.util.xml.TSXMLUtilities;
import com.ralrotro.util.xml.TSXMLWriter;

import org.w3c.dom.Element;

/**
 * Writes a label of an edge: the text of its tag, its center, its size and its distance along
 * the path from the source.
 */
public class TSEdgeLabelXMLWriter extends TSXMLWriter {

    TSEdgeLabel label;

    /**
     * Returns the label this writer writes.
     */
    public TSEdgeLabel getLabel() {
        return label;
    }

    /**
     * Sets the label this writer writes.
     */
    public void setLabel(TSEdgeLabel label) {
        this.label = label;
    }

    protected String getElementName() {
        return "label";
    }

    public void populateDOMElement(Element element) {
        TSXMLUtilities.setAttribute(element, "tag", label.getText());
        TSDNodeXMLWriter.writeBounds(label, element);
        element.setAttribute("distance", String.valueOf(label.getDistanceFromSource()));
    }
}
