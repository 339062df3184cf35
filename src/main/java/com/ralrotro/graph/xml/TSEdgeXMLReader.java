package com.ralrotro.graph.xml;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;

import org.w3c.dom.Element;

/**
 * Reads an edge: it connects the nodes read under its source and target ids, in their graph or
 * in the intergraph, and records the edge under its id.
 */
public class TSEdgeXMLReader extends TSXMLReader {

    TSGraphManager graphManager;

    TSEdge edge;

    /**
     * Sets the graph manager the edge is created in.
     */
    public void setGraphManager(TSGraphManager graphManager) {
        this.graphManager = graphManager;
    }

    /**
     * Returns the edge read last.
     */
    public TSEdge getEdge() {
        return edge;
    }

    /**
     * @throws TSObjectNotFoundException if no node was read under the source or target id
     */
    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        edge = graphManager.addEdge((TSGraphMember) getObject(element.getAttribute("source")),
                (TSGraphMember) getObject(element.getAttribute("target")));
        getObjectTable().addObject(element.getAttribute("id"), edge);

        if (element.hasAttribute("tag")) {
            edge.setTag(element.getAttribute("tag"));
        }
    }
}
