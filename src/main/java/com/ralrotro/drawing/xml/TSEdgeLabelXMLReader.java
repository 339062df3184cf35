package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;

import org.w3c.dom.Element;

/**
 * Reads a label of an edge: it adds the label to the edge and sets its tag, size, distance from
 * the source and center, which gives its offset from the path.
 */
public class TSEdgeLabelXMLReader extends TSXMLReader {

    TSDEdge owner;

    TSEdgeLabel label;

    /**
     * Sets the edge the label is added to.
     */
    public void setOwner(TSDEdge owner) {
        this.owner = owner;
    }

    /**
     * Returns the label read last.
     */
    public TSEdgeLabel getLabel() {
        return label;
    }

    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        label = owner.addLabel();

        if (element.hasAttribute("tag")) {
            label.setTag(element.getAttribute("tag"));
        }
        label.setDistanceFromSource(TSXMLUtilities.getDouble(element, "distance", 0));
        TSDNodeXMLReader.readBounds(label, element);
    }
}
