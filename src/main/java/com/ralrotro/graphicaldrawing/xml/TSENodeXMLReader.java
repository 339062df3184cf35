package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.xml.TSConnectorXMLReader;
import com.ralrotro.drawing.xml.TSDNodeXMLReader;
import com.ralrotro.drawing.xml.TSNodeLabelXMLReader;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.util.xml.TSObjectNotFoundException;

import org.w3c.dom.Element;

/**
 * Reads node data from an XML file, a stream, etc. This class extends
 * <code>TSDNodeXMLReader</code>.
 * <p>
 * Provides specific features related to the interactive drawing section of the Toolkit.
 */
public class TSENodeXMLReader extends TSDNodeXMLReader {

    /**
     * Creates a new connector reader.
     *
     * @return  Connector reader.
     */
    protected TSConnectorXMLReader newConnectorReader() {
        return new TSEConnectorXMLReader();
    }
    
    /**
     * Creates a new node label reader.
     *
     * @return  Node label reader.
     */
    protected TSNodeLabelXMLReader newNodeLabelReader() {
        return new TSENodeLabelXMLReader();
    }
    
    /**
     * Processes the DOM element.
     *
     * @throws    TSObjectNotFoundException    Indicates errors during the processing.
     */
    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        // The base data is read first. The TSE-specific groups below are read only for a TSENode.
        super.processDOMElement(element);
        if (getNode() instanceof TSENode) {
            TSENode node = (TSENode)getNode();
            TSEXMLHelper.readObjectAttributes(node, element, this);
            TSEXMLHelper.readObjectProperties(node, element, this);
            TSEXMLHelper.readGraphObjectAttributes(node, element, this);

            // get local size - to be used later
            TSConstSize originalSize = node.getLocalOriginalSize();
            
            TSEXMLHelper.readSolidObjectAttributes(node, element, this);
            TSEXMLHelper.readNodeUI(node, element, this, (shapeNodeUIClass == null ? (shapeNodeUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEShapeNodeUI")) : shapeNodeUIClass));

            // restore the earlier original size if it changed and the element has an original size
            if (!node.getLocalOriginalSize().equals(originalSize) && findElement(element, "originalSize") != null) {
                node.setLocalOriginalSize(originalSize);
            }
        }
    }

    /**
     * This is a static cache shared by every node reader. It is filled on the first read of a
     * TSENode.
     */
    static Class shapeNodeUIClass;

    /**
     * Turns a missing class into NoClassDefFoundError, which is unchecked.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
