package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;

import org.w3c.dom.Element;

/**
 * Reads a label of a connector: it adds the label to the connector and sets its tag, size and
 * center.
 */
public class TSConnectorLabelXMLReader extends TSXMLReader {

    TSConnector owner;

    TSConnectorLabel label;

    /**
     * Sets the connector the label is added to.
     */
    public void setOwner(TSConnector owner) {
        this.owner = owner;
    }

    /**
     * Returns the label read last.
     */
    public TSConnectorLabel getLabel() {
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
