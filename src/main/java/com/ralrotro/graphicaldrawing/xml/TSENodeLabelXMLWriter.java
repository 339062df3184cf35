package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSNodeLabelXMLWriter;
import com.ralrotro.graphicaldrawing.TSENodeLabel;

import org.w3c.dom.Element;

/**
 * Writes node label data to an XML file, a stream, etc. This class extends
 * <code>TSNodeLabelXMLWriter</code> and provides specific features related
 * to the graphical drawing section of the Toolkit.
 */
public class TSENodeLabelXMLWriter extends TSNodeLabelXMLWriter {

    /**
     * Generates a DOM element.
     *
     * @param    element    Element to which to add the DOM element.
     */
    public void populateDOMElement(Element element) {
        // Writes the same groups in the same order as TSENodeLabelXMLReader reads them: object
        // attributes, properties, graph-object attributes, solid-object attributes, then label UI.
        // This applies only to a TSENodeLabel.
        super.populateDOMElement(element);
        if (getLabel() instanceof TSENodeLabel) {
            TSENodeLabel label = (TSENodeLabel)getLabel();
            TSEXMLHelper.writeObjectAttributes(label, element);
            TSEXMLHelper.writeObjectProperties(label, element);
            TSEXMLHelper.writeGraphObjectAttributes(label, element);
            TSEXMLHelper.writeSolidObjectAttributes(label, element);
            // The qualified name refers to this writer's own static cache. TSETextLabelUI is
            // loaded once, on first use.
            TSEXMLHelper.writeLabelUI(label, element, this, (TSENodeLabelXMLWriter.textLabelUIClass == null ? (TSENodeLabelXMLWriter.textLabelUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSETextLabelUI")) : TSENodeLabelXMLWriter.textLabelUIClass));
        }
    }

    /**
     * This is static, so it is shared by every label writer.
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
