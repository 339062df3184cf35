package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSConnectorLabelXMLReader;
import com.ralrotro.drawing.xml.TSConnectorXMLReader;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.util.xml.TSObjectNotFoundException;

import org.w3c.dom.Element;

/**
 * Uses an XML document element to read the graph drawing specific
 * information of a connector and uses a graph drawing specific connector
 * label XML reader.
 *
 *
 * @see TSConnectorXMLReader
 */
public class TSEConnectorXMLReader extends TSConnectorXMLReader {
    /**
     * The TSEShapeConnectorUI class, resolved by name on first use and then shared by all
     * instances.
     */
    static Class shapeConnectorUIClass;

    /**
     * This method returns a graph drawing specific connector label
     * XML reader.
     */
    protected TSConnectorLabelXMLReader newConnectorLabelReader() {
        // Nested connector labels are read with the graph drawing reader, so they also get their
        // drawing-specific attributes.
        return (new TSEConnectorLabelXMLReader());
    }//end newConnectorLabelReader()


    /**
     * Processes this graph drawing connector after its nested DOM elements
     * have been processed.
     * @param elem A document element that represents a graph drawing
     * connector.
     */
    public void processDOMElement(Element elem) throws TSObjectNotFoundException {
        // The base reader runs first, so the connector exists before its drawing-specific
        // attributes are read.
        super.processDOMElement(elem);
        // Unlike labels, connectors have no solid object attribute step. Other connector types
        // keep only the base fields.
        if (getConnector() instanceof TSEConnector) {
            TSEConnector connector = (TSEConnector)getConnector();
            TSEXMLHelper.readObjectAttributes(connector, elem,this);
            TSEXMLHelper.readObjectSettings(connector, elem,this);
            TSEXMLHelper.readGraphObjectAttributes(connector,elem,this);
            TSEXMLHelper.readUI(connector,elem,this,
                  shapeConnectorUIClass == null ?
                  shapeConnectorUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEShapeConnectorUI") :
                  shapeConnectorUIClass);
        }
    }//end processDOMElement()

    /**
     * A missing class becomes NoClassDefFoundError, an Error, so it is not stopped by catch blocks
     * for Exception.
     */
    static Class loadClass(String name) {
        try {
            return(Class.forName(name));
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }//end try-catch block
    }//end loadClass(String)


}//end TSEConnectorXMLReader
