package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSConnectorLabelXMLWriter;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;

import org.w3c.dom.Element;

/**
 *  This connector label XML writer writes the graph drawing specific
 *  information of graph drawing connector labels.
 *
 *
 * @see TSConnectorLabelXMLWriter
 */
public class TSEConnectorLabelXMLWriter extends TSConnectorLabelXMLWriter {
    /**
     * The TSETextLabelUI class, resolved by name on first use and then shared by all instances.
     */
    static Class textLabelUIClass;

    /**
     * Populate the connector label XML element with the connector label
     * information in the DOM.
     *
     * @param  elem  A connector label XML element.
     */
    public void populateDOMElement(Element elem) {
        // Base fields are written first. The steps below follow the same order the connector label
        // reader uses.
        super.populateDOMElement(elem);
        // Labels of any other type are written with base fields only.
        if (getLabel() instanceof TSEConnectorLabel) {
            TSEConnectorLabel label = (TSEConnectorLabel) getLabel();
            TSEXMLHelper.writeObjectAttributes(label, elem);
            TSEXMLHelper.writeObjectSettings(label, elem);
            TSEXMLHelper.writeGraphObjectAttributes(label, elem);
            TSEXMLHelper.writeSolidObjectAttributes(label, elem);
            TSEXMLHelper.writeUI(label, elem, this,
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

}//end TSEConnectorLabelXMLWriter
