package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSConnectorLabelXMLWriter;
import com.ralrotro.drawing.xml.TSConnectorXMLWriter;
import com.ralrotro.graphicaldrawing.TSEConnector;

import org.w3c.dom.Element;

/**
 * Writes a connector instance to an Extensible Markup Language (XML)
 * document adding the graph drawing specific fields of graph drawing
 * connector instances.
 *
 *
 * @see TSConnectorXMLWriter
 */
public class TSEConnectorXMLWriter extends TSConnectorXMLWriter {
    /**
     * The TSEShapeConnectorUI class, resolved by name on first use and then shared by all
     * instances.
     */
    static Class shapeConnectorUIClass;

    /**
     * Override method to return a graph drawing specific
     * connector label XML writer.
     */
    protected TSConnectorLabelXMLWriter newConnectorLabelXMLWriter() {
        // Nested connector labels are written with the graph drawing writer, so their
        // drawing-specific fields are saved too.
        return (new TSEConnectorLabelXMLWriter());
    }//end newConnectorLabelXMLWriter()

    /**
     * A missing class becomes NoClassDefFoundError, an Error, so it is not stopped by catch blocks
     * for Exception.
     */
    static Class loadClass(String name) {
        try {
            return (Class.forName(name));
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }//end try-catch block
    }//end loadClass(String)

    /**
     * Fills the connector XML element with the graph drawing specific
     * connector fields.
     * @param elem A document element
     */
    public void populateDOMElement(Element elem) {
        // Base fields are written first. The steps below match the order the connector reader
        // uses.
        super.populateDOMElement(elem);
        if (getConnector() instanceof TSEConnector) {
            TSEConnector connector = (TSEConnector)getConnector();
            TSEXMLHelper.writeObjectAttributes(connector,elem);
            TSEXMLHelper.writeObjectSettings(connector,elem);
            TSEXMLHelper.writeGraphObjectAttributes(connector,elem);
            TSEXMLHelper.writeUI(connector,elem,this,
                  shapeConnectorUIClass == null ?
                  shapeConnectorUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEShapeConnectorUI") :
                  shapeConnectorUIClass);
        }
    }//end populateDOMElement(Element)


}//end TSEConnectorXMLWriter
