package com.ralrotro.graph.xml;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.File;
import java.io.Reader;
import java.net.URL;

import org.w3c.dom.Element;

/**
 * Reads a graph element into a graph: its nodes, then its edges.
 */
public class TSGraphXMLReader extends TSXMLReader {

    TSGraph graph;

    /**
     * Creates a reader that reads a graph element for another reader.
     */
    public TSGraphXMLReader() {
        super();
    }

    /**
     * Creates a reader that reads a graph document from the given stream.
     */
    public TSGraphXMLReader(Reader input) {
        super(input);
    }

    /**
     * Creates a reader that reads a graph document from the given file.
     */
    public TSGraphXMLReader(File file) {
        super(file);
    }

    /**
     * Creates a reader that reads a graph document from the named file.
     */
    public TSGraphXMLReader(String filename) {
        super(filename);
    }

    /**
     * Creates a reader that reads a graph document from the given URL.
     */
    public TSGraphXMLReader(URL url) {
        super(url);
    }

    /**
     * Returns the graph this reader reads into.
     */
    public TSGraph getGraph() {
        return graph;
    }

    /**
     * Sets the graph this reader reads into.
     */
    public void setGraph(TSGraph graph) {
        this.graph = graph;
    }

    /**
     * Creates the reader of the nodes.
     */
    protected TSNodeXMLReader newNodeXMLReader() {
        return new TSNodeXMLReader();
    }

    /**
     * Creates the reader of the edges.
     */
    protected TSEdgeXMLReader newEdgeXMLReader() {
        return new TSEdgeXMLReader();
    }

    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        getObjectTable().addObject(element.getAttribute("id"), graph);

        for (Object node : TSXMLUtilities.getChildrenByName("node", element)) {
            readNode((Element) node);
        }
        for (Object edge : TSXMLUtilities.getChildrenByName("edge", element)) {
            readEdge((Element) edge);
        }
    }

    /**
     * Reads a node of this graph.
     *
     * @return the node
     */
    protected TSGraphMember readNode(Element nodeElement) throws TSObjectNotFoundException {
        TSNodeXMLReader reader = newNodeXMLReader();
        reader.setGraph(graph);
        readChild(reader, nodeElement);
        return reader.getNode();
    }

    /**
     * Reads an edge of this graph.
     *
     * @return the edge, or null if it is not read here
     */
    protected TSEdge readEdge(Element edgeElement) throws TSObjectNotFoundException {
        TSEdgeXMLReader reader = newEdgeXMLReader();
        reader.setGraphManager(graph.getOwnerGraphManager());
        readChild(reader, edgeElement);
        return reader.getEdge();
    }
}
