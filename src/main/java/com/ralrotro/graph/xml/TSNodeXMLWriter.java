package com.ralrotro.graph.xml;

import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.util.xml.TSXMLUtilities;
import com.ralrotro.util.xml.TSXMLWriter;

import org.w3c.dom.Element;

/**
 * Writes a node: its id and the text of its tag.
 */
public class TSNodeXMLWriter extends TSXMLWriter {

    TSGraphMember node;

    /**
     * Returns the node this writer writes.
     */
    public TSGraphMember getNode() {
        return node;
    }

    /**
     * Sets the node this writer writes.
     */
    public void setNode(TSGraphMember node) {
        this.node = node;
    }

    protected String getElementName() {
        return "node";
    }

    public void populateDOMElement(Element element) {
        element.setAttribute("id", getObjectTable().addObject(node));
        TSXMLUtilities.setAttribute(element, "tag", node.getText());
    }
}
