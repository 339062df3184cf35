package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.util.xml.TSXMLUtilities;
import com.ralrotro.util.xml.TSXMLWriter;

import org.w3c.dom.Element;

/**
 * Writes a connector of a node: the text of its tag, its center, its size and its labels.
 */
public class TSConnectorXMLWriter extends TSXMLWriter {

    TSConnector connector;

    /**
     * Returns the connector this writer writes.
     */
    public TSConnector getConnector() {
        return connector;
    }

    /**
     * Sets the connector this writer writes.
     */
    public void setConnector(TSConnector connector) {
        this.connector = connector;
    }

    /**
     * Creates the writer of the labels.
     */
    protected TSConnectorLabelXMLWriter newConnectorLabelXMLWriter() {
        return new TSConnectorLabelXMLWriter();
    }

    protected String getElementName() {
        return "connector";
    }

    public void populateDOMElement(Element element) {
        TSXMLUtilities.setAttribute(element, "tag", connector.getText());
        TSDNodeXMLWriter.writeBounds(connector, element);

        for (Object label : connector.labels()) {
            TSConnectorLabelXMLWriter writer = newConnectorLabelXMLWriter();
            writer.setLabel((TSConnectorLabel) label);
            writeChild(writer, element);
        }
    }
}
