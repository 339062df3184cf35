package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;

import org.w3c.dom.Element;

/**
 * Reads a connector of a node: it adds the connector to the node and sets its tag, size, center
 * and labels.
 */
public class TSConnectorXMLReader extends TSXMLReader {

    TSDNode node;

    TSConnector connector;

    /**
     * Sets the node the connector is added to.
     */
    public void setNode(TSDNode node) {
        this.node = node;
    }

    /**
     * Returns the connector read last.
     */
    public TSConnector getConnector() {
        return connector;
    }

    /**
     * Creates the reader of the labels.
     */
    protected TSConnectorLabelXMLReader newConnectorLabelReader() {
        return new TSConnectorLabelXMLReader();
    }

    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        connector = node.addConnector();

        if (element.hasAttribute("tag")) {
            connector.setTag(element.getAttribute("tag"));
        }
        TSDNodeXMLReader.readBounds(connector, element);

        for (Object label : TSXMLUtilities.getChildrenByName("label", element)) {
            TSConnectorLabelXMLReader reader = newConnectorLabelReader();
            reader.setOwner(connector);
            readChild(reader, (Element) label);
        }
    }
}
