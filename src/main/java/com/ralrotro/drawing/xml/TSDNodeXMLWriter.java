package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graph.xml.TSNodeXMLWriter;
import com.ralrotro.util.xml.TSXMLUtilities;

import org.w3c.dom.Element;

/**
 * Writes a node of a drawing: its center and size, its original size where that differs, its
 * labels and its connectors.
 */
public class TSDNodeXMLWriter extends TSNodeXMLWriter {

    /**
     * Creates the writer of the labels.
     */
    protected TSNodeLabelXMLWriter newNodeLabelXMLWriter() {
        return new TSNodeLabelXMLWriter();
    }

    /**
     * Creates the writer of the connectors.
     */
    protected TSConnectorXMLWriter newConnectorXMLWriter() {
        return new TSConnectorXMLWriter();
    }

    public void populateDOMElement(Element element) {
        super.populateDOMElement(element);
        TSDNode node = (TSDNode) getNode();
        writeBounds(node, element);

        if (!node.getOriginalSize().equals(new TSConstSize(node.getLocalWidth(), node.getLocalHeight()))) {
            Element size = TSXMLUtilities.createElement("originalSize", element);
            size.setAttribute("width", String.valueOf(node.getOriginalSize().getWidth()));
            size.setAttribute("height", String.valueOf(node.getOriginalSize().getHeight()));
        }
        for (Object label : node.labels()) {
            TSNodeLabelXMLWriter writer = newNodeLabelXMLWriter();
            writer.setLabel((TSNodeLabel) label);
            writeChild(writer, element);
        }
        for (Object connector : node.connectors()) {
            TSConnectorXMLWriter writer = newConnectorXMLWriter();
            writer.setConnector((TSConnector) connector);
            writeChild(writer, element);
        }
    }

    /**
     * Writes the center and the size of an object in the coordinates of its graph.
     */
    static void writeBounds(TSSolidGeometricObject object, Element element) {
        element.setAttribute("x", String.valueOf(object.getLocalCenterX()));
        element.setAttribute("y", String.valueOf(object.getLocalCenterY()));
        element.setAttribute("width", String.valueOf(object.getLocalWidth()));
        element.setAttribute("height", String.valueOf(object.getLocalHeight()));
    }
}
