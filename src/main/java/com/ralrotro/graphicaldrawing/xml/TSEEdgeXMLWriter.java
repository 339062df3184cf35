package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSDEdgeXMLWriter;
import com.ralrotro.drawing.xml.TSEdgeLabelXMLWriter;
import com.ralrotro.graphicaldrawing.TSEEdge;

import org.w3c.dom.Element;

/**
 * Writes an edge instance to an Extensible Markup Language (XML)
 * document adding the graph drawing specific fields of graph drawing
 * edge instances.
 *
 *
 * @see TSDEdgeXMLWriter
 */
public class TSEEdgeXMLWriter extends TSDEdgeXMLWriter {
    /**
     * The TSEPolylineEdgeUI class, resolved by name on first use and then shared by all instances.
     */
    static Class polylineEdgeUIClass;

    /**
     * Override method to return a graph drawing specific edge label
     * XML writer.
     */
    protected TSEdgeLabelXMLWriter newEdgeLabelXMLWriter() {
        // Nested edge labels are written with the graph drawing writer, so their drawing-specific
        // fields are saved too.
        return (new TSEEdgeLabelXMLWriter());
    }//end newEdgeLabelXMLWriter()

    /**
     * This method writes the graph drawing specific fields to an edge XML
     * element.
     * @param elem A document element.
     */
    public void populateDOMElement(Element elem) {
        // Base fields are written first. The steps below match the order the edge reader uses.
        super.populateDOMElement(elem);
        // Edges of any other type are written with base fields only.
        if (getEdge() instanceof TSEEdge) {
            TSEEdge edge = (TSEEdge)getEdge();
            TSEXMLHelper.writeObjectAttributes(edge,elem);
            TSEXMLHelper.writeObjectSettings(edge,elem);
            TSEXMLHelper.writeGraphObjectAttributes(edge,elem);
            TSEXMLHelper.writeUI(edge,elem,this,
                  polylineEdgeUIClass == null ?
                  polylineEdgeUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEPolylineEdgeUI") :
                  polylineEdgeUIClass);
        }
    }//end populateDOMElement(Element)

    /**
     * A missing class becomes NoClassDefFoundError, an Error, so it is not stopped by catch blocks
     * for Exception.
     */
    static Class loadClass(String name) {
        try {
            return(Class.forName(name));
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }//end try-catch
    }//end loadClass(String)


}//end TSEEdgeXMLWriter
