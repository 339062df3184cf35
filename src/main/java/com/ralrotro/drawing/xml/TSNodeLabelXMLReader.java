package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;

import org.w3c.dom.Element;

/**
 * Reads a label of a node: it adds the label to the node and sets its tag, size and center.
 */
public class TSNodeLabelXMLReader extends TSXMLReader {

    TSDNode owner;

    TSNodeLabel label;

    /**
     * Sets the node the label is added to.
     */
    public void setOwner(TSDNode owner) {
        this.owner = owner;
    }

    /**
     * Returns the label read last.
     */
    public TSNodeLabel getLabel() {
        return label;
    }

    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        label = owner.addLabel();

        if (element.hasAttribute("tag")) {
            label.setTag(element.getAttribute("tag"));
        }
        TSDNodeXMLReader.readBounds(label, element);
    }
}
