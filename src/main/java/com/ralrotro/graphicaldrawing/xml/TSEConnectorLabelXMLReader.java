package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSConnectorLabelXMLReader;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.util.xml.TSObjectNotFoundException;

import org.w3c.dom.Element;

/**
 *  This connector label XML reader reads the graph drawing specific
 *  information of graph drawing connector labels.
 *
 *
 * @see TSConnectorLabelXMLReader
 */
public class TSEConnectorLabelXMLReader extends TSConnectorLabelXMLReader {
    /**
     * The TSETextLabelUI class, resolved by name on first use and then shared by all instances.
     */
    static Class textLabelUIClass;
    /**
     * Processes the document element that contains all the connector label's
     * information after the nested DOM elements have been processed.
     *
     * @param  elem  A connector label XML element.
     */
    public void processDOMElement(Element elem) throws TSObjectNotFoundException {
        // The base reader runs first, so the label and its core fields exist before the
        // drawing-specific attributes are read.
        super.processDOMElement(elem);
        // Labels of any other type keep only what the base reader set.
        if (getLabel() instanceof TSEConnectorLabel) {
            TSEConnectorLabel label = (TSEConnectorLabel) getLabel();
            TSEXMLHelper.readObjectAttributes(label, elem,this);
            TSEXMLHelper.readObjectSettings(label, elem,this);
            TSEXMLHelper.readGraphObjectAttributes(label, elem,this);
            TSEXMLHelper.readSolidObjectAttributes(label, elem,this);
            TSEXMLHelper.readUI(label, elem, this,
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
            return (Class.forName(name));
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }//end try-catch block

    }//end loadClass(String)


}//end TSEConnectorLabelXMLReader
