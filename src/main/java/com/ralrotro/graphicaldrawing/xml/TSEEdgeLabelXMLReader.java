package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSEdgeLabelXMLReader;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.util.xml.TSObjectNotFoundException;

import org.w3c.dom.Element;

/**
 * Uses an XML document element to read the graph drawing specific
 * information of an edge label.
 *
 *
 * @see TSEdgeLabelXMLReader
 */
public class TSEEdgeLabelXMLReader extends TSEdgeLabelXMLReader {
    /**
     * The TSETextLabelUI class, resolved by name on first use and then shared by all instances.
     */
    static Class textLabelUIClass;

    /**
     * Processes this graph drawing edge label after its nested DOM elements
     * have been processed.
     * @param elem A document element that represents a graph drawing label.
     */
    public void processDOMElement(Element elem) throws TSObjectNotFoundException {
        // The base reader runs first, so the label exists before its drawing-specific attributes
        // are read.
        super.processDOMElement(elem);
        // Labels of any other type keep only what the base reader set.
        if (getLabel() instanceof TSEEdgeLabel) {
            TSEEdgeLabel edgeLabel = (TSEEdgeLabel)getLabel();
            TSEXMLHelper.readObjectAttributes(edgeLabel,elem,this);
            TSEXMLHelper.readObjectSettings(edgeLabel,elem,this);
            TSEXMLHelper.readGraphObjectAttributes(edgeLabel,elem,this);
            TSEXMLHelper.readSolidObjectAttributes(edgeLabel,elem,this);
            TSEXMLHelper.readUI(edgeLabel,elem, this,
                  textLabelUIClass == null ?
                  textLabelUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSETextLabelUI") :
                  textLabelUIClass);
        }//end if()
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


}//end TSEEdgeLabelXMLReader
