package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSDEdgeXMLReader;
import com.ralrotro.drawing.xml.TSEdgeLabelXMLReader;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.util.xml.TSObjectNotFoundException;

import org.w3c.dom.Element;

/**
 *  This edge XML reader reads the graph drawing specific information of
 *  an edge from an XML document element and uses a graph drawing
 *  specific edge label XML reader.
 *
 *
 * @see TSDEdgeXMLReader
 */
public class TSEEdgeXMLReader extends TSDEdgeXMLReader {
    /**
     * The TSEPolylineEdgeUI class, resolved by name on first use and then shared by all instances.
     */
    static Class polylineEdgeUIClass;

    /**
     * This method returns a graph drawing specific edge label
     * XML reader.
     */
    protected TSEdgeLabelXMLReader newEdgeLabelReader() {
        // Nested edge labels are read with the graph drawing reader, so they also get their
        // drawing-specific attributes.
        return (new TSEEdgeLabelXMLReader());
    }//end newEdgeLabelReader()

    /**
     * This method postprocesses the graphic drawing specific arguments.
     * @param elem The current Document Element
     */
    public void processDOMElement(Element elem) throws TSObjectNotFoundException {
        // The base reader runs first, so the edge exists before its drawing-specific attributes
        // are read.
        super.processDOMElement(elem);
        // Edges of any other type keep only what the base reader set.
        if (getEdge() instanceof TSEEdge) {
            TSEEdge edge = (TSEEdge)getEdge();
            TSEXMLHelper.readObjectAttributes(edge, elem,this);
            TSEXMLHelper.readObjectSettings(edge, elem,this);
            TSEXMLHelper.readGraphObjectAttributes(edge, elem,this);
            TSEXMLHelper.readUI(edge, elem,this,
                  polylineEdgeUIClass == null ?
                  polylineEdgeUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEPolylineEdgeUI") :
                  polylineEdgeUIClass);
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
        }//end try-catch
    }//end loadClass(String)

}//end TSEEdgeXMLReader
