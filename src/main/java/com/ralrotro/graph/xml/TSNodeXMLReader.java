package com.ralrotro.graph.xml;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;

import org.w3c.dom.Element;

/**
 * Reads a node into a graph: it creates the node and records it under its id.
 */
public class TSNodeXMLReader extends TSXMLReader {

    TSGraph graph;

    TSGraphMember node;

    /**
     * Sets the graph the node is created in.
     */
    public void setGraph(TSGraph graph) {
        this.graph = graph;
    }

    /**
     * Returns the node read last.
     */
    public TSGraphMember getNode() {
        return node;
    }

    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        node = graph.addNode();
        getObjectTable().addObject(element.getAttribute("id"), node);

        if (element.hasAttribute("tag")) {
            node.setTag(element.getAttribute("tag"));
        }
    }
}
