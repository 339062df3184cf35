package com.ralrotro.graph.xml;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.util.xml.TSXMLWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;

import org.w3c.dom.Element;

/**
 * Writes a graph: its id, the id of the node or edge it is nested in, and its nodes and edges.
 */
public class TSGraphXMLWriter extends TSXMLWriter {

    TSGraph graph;

    /**
     * Creates a writer that fills a graph element for another writer.
     */
    public TSGraphXMLWriter() {
        super();
    }

    /**
     * Creates a writer that writes a graph document to the given stream.
     */
    public TSGraphXMLWriter(Writer output) {
        super(output);
    }

    /**
     * Creates a writer that writes a graph document to the named file.
     *
     * @throws FileNotFoundException if the file cannot be created
     */
    public TSGraphXMLWriter(String filename) throws FileNotFoundException {
        super(filename);
    }

    /**
     * Creates a writer that writes a graph document to the named file.
     *
     * @param compressed true to write it gzip-compressed
     * @param encrypted true to encrypt it, which is refused
     * @throws FileNotFoundException if the file cannot be created
     */
    public TSGraphXMLWriter(String filename, boolean compressed, boolean encrypted) throws FileNotFoundException {
        super(filename, compressed, encrypted);
    }

    /**
     * Creates a writer that writes a graph document to the given file.
     *
     * @throws FileNotFoundException if the file cannot be created
     */
    public TSGraphXMLWriter(File file) throws FileNotFoundException {
        super(file);
    }

    /**
     * Creates a writer that writes a graph document to the given file.
     *
     * @param compressed true to write it gzip-compressed
     * @param encrypted true to encrypt it, which is refused
     * @throws FileNotFoundException if the file cannot be created
     */
    public TSGraphXMLWriter(File file, boolean compressed, boolean encrypted) throws FileNotFoundException {
        super(file, compressed, encrypted);
    }

    /**
     * Returns the graph this writer writes.
     */
    public TSGraph getGraph() {
        return graph;
    }

    /**
     * Sets the graph this writer writes.
     */
    public void setGraph(TSGraph graph) {
        this.graph = graph;
    }

    protected String getElementName() {
        return "graph";
    }

    /**
     * Creates the writer of the nodes.
     */
    protected TSNodeXMLWriter newNodeXMLWriter() {
        return new TSNodeXMLWriter();
    }

    /**
     * Creates the writer of the edges.
     *
     * @param writer the stream of this writer, or null if it fills elements for another writer
     */
    protected TSEdgeXMLWriter newEdgeXMLWriter(Writer writer) {
        return new TSEdgeXMLWriter();
    }

    public void populateDOMElement(Element element) {
        element.setAttribute("id", getObjectTable().addObject(graph));

        if (graph.getParent() != null) {
            element.setAttribute("parent", getObjectTable().addObject(graph.getParent()));
        }
        for (Object node : graph.nodes()) {
            writeNode((TSGraphMember) node, element);
        }
        for (Object edge : graph.edges()) {
            writeEdge((TSEdge) edge, element);
        }
    }

    /**
     * Writes a node into a new child of the graph element.
     *
     * @return the node element
     */
    protected Element writeNode(TSGraphMember node, Element graphElement) {
        TSNodeXMLWriter writer = newNodeXMLWriter();
        writer.setNode(node);
        return writeChild(writer, graphElement);
    }

    /**
     * Writes an edge into a new child of the graph element.
     *
     * @return the edge element
     */
    protected Element writeEdge(TSEdge edge, Element graphElement) {
        TSEdgeXMLWriter writer = newEdgeXMLWriter(getOutput());
        writer.setEdge(edge);
        return writeChild(writer, graphElement);
    }
}
