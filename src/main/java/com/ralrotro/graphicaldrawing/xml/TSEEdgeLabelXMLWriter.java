package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSEdgeLabelXMLWriter;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;

import org.w3c.dom.Element;

/**
 * Writes an edge label instance to an Extensible Markup Language (XML)
 * document adding the graph drawing specific fields of graph drawing
 * edge label instances.
 *
 * @see TSEdgeLabelXMLWriter
 */
public class TSEEdgeLabelXMLWriter extends TSEdgeLabelXMLWriter {
    /**
     * The TSETextLabelUI class, resolved by name on first use and then shared by all instances.
     */
    static Class textLabelUIClass;

    /**
     * Populates an edge label XML element with the edge label fields.
     * @param elem A document element.
     */
    public void populateDOMElement(Element elem) {
        // Base fields are written first. The steps below match the order the edge label reader
        // uses.
        super.populateDOMElement(elem);
        // Labels of any other type are written with base fields only.
        if (getLabel() instanceof TSEEdgeLabel) {
            TSEEdgeLabel edgeLabel = (TSEEdgeLabel)getLabel();
            TSEXMLHelper.writeObjectAttributes(edgeLabel,elem);
            TSEXMLHelper.writeObjectSettings(edgeLabel,elem);
            TSEXMLHelper.writeGraphObjectAttributes(edgeLabel,elem);
            TSEXMLHelper.writeSolidObjectAttributes(edgeLabel,elem);
            TSEXMLHelper.writeUI(edgeLabel,elem,this,
                  textLabelUIClass == null ?
                  textLabelUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSETextLabelUI") :
                  textLabelUIClass);
        }//end if()
    }//end populateDOMElement()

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


}//end TSEEdgeLabelXMLWriter
