package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSNodeLabelXMLReader;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.util.xml.TSObjectNotFoundException;

import org.w3c.dom.Element;

/**
 * Reads node label data from an XML file, a stream, etc. This class extends
 * <code>TSNodeLabelXMLReader</code> and provides specific features related
 * to the graphical drawing section of the Toolkit.
 */
public class TSENodeLabelXMLReader extends TSNodeLabelXMLReader {

    /**
     * Processes the DOM element.
     *
     * @throws    TSObjectNotFoundException    Indicates errors during the processing.
     */
    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        // The base data is read first. Only a TSENodeLabel then gets object attributes,
        // properties, graph-object attributes, solid-object attributes and its label UI, in that
        // order. Other labels get the base data only.
        super.processDOMElement(element);
        if (getLabel() instanceof TSENodeLabel) {
            TSENodeLabel label = (TSENodeLabel)getLabel();
            TSEXMLHelper.readObjectAttributes(label, element, this);
            TSEXMLHelper.readObjectProperties(label, element, this);
            TSEXMLHelper.readGraphObjectAttributes(label, element, this);
            TSEXMLHelper.readSolidObjectAttributes(label, element, this);
            // TSETextLabelUI is loaded by name on the first label read and cached for the ones
            // after it.
            TSEXMLHelper.readLabelUI(label, element, this, (textLabelUIClass == null ? (textLabelUIClass = TSENodeLabelXMLReader.loadClass("com.ralrotro.graphicaldrawing.ui.TSETextLabelUI")) : textLabelUIClass));
        }
    }

    /**
     * This is static, so it is shared by every label reader.
     */
    static Class textLabelUIClass;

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
