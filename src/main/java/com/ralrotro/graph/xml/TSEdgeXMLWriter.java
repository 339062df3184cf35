package com.ralrotro.graph.xml;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.xml.TSXMLUtilities;
import com.ralrotro.util.xml.TSXMLWriter;

import org.w3c.dom.Element;

/**
 * Writes an edge: its id, the ids of its source and target nodes and the text of its tag.
 */
public class TSEdgeXMLWriter extends TSXMLWriter {

    TSEdge edge;

    /**
     * Returns the edge this writer writes.
     */
    public TSEdge getEdge() {
        return edge;
    }

    /**
     * Sets the edge this writer writes.
     */
    public void setEdge(TSEdge edge) {
        this.edge = edge;
    }

    protected String getElementName() {
        return "edge";
    }

    public void populateDOMElement(Element element) {
        element.setAttribute("id", getObjectTable().addObject(edge));
        element.setAttribute("source", getObjectTable().addObject(edge.getSourceNode()));
        element.setAttribute("target", getObjectTable().addObject(edge.getTargetNode()));
        TSXMLUtilities.setAttribute(element, "tag", edge.getText());
    }
}
