package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graph.xml.TSNodeXMLReader;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLUtilities;

import org.w3c.dom.Element;

/**
 * Reads a node of a drawing: its center, size and original size, its labels and its connectors.
 */
public class TSDNodeXMLReader extends TSNodeXMLReader {

    /**
     * Creates the reader of the connectors.
     */
    protected TSConnectorXMLReader newConnectorReader() {
        return new TSConnectorXMLReader();
    }

    /**
     * Creates the reader of the labels.
     */
    protected TSNodeLabelXMLReader newNodeLabelReader() {
        return new TSNodeLabelXMLReader();
    }

    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        super.processDOMElement(element);
        TSDNode node = (TSDNode) getNode();
        readBounds(node, element);
        Element size = findElement(element, "originalSize");

        if (size != null) {
            node.setLocalOriginalSize(new TSConstSize(TSXMLUtilities.getDouble(size, "width", 0),
                    TSXMLUtilities.getDouble(size, "height", 0)));
        }
        for (Object label : TSXMLUtilities.getChildrenByName("label", element)) {
            TSNodeLabelXMLReader reader = newNodeLabelReader();
            reader.setOwner(node);
            readChild(reader, (Element) label);
        }
        for (Object connector : TSXMLUtilities.getChildrenByName("connector", element)) {
            TSConnectorXMLReader reader = newConnectorReader();
            reader.setNode(node);
            readChild(reader, (Element) connector);
        }
    }

    /**
     * Reads the size, then the center, of an object; what the element lacks stays.
     */
    static void readBounds(TSSolidGeometricObject object, Element element) {
        object.setLocalSize(TSXMLUtilities.getDouble(element, "width", object.getLocalWidth()),
                TSXMLUtilities.getDouble(element, "height", object.getLocalHeight()));
        object.setLocalCenter(TSXMLUtilities.getDouble(element, "x", object.getLocalCenterX()),
                TSXMLUtilities.getDouble(element, "y", object.getLocalCenterY()));
    }
}
