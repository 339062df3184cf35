package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.xml.TSEdgeXMLWriter;
import com.ralrotro.graph.xml.TSGraphXMLWriter;
import com.ralrotro.graph.xml.TSNodeXMLWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Writes a graph of a drawing with the geometry of its nodes and edges, and its hidden nodes and
 * edges, marked as hidden.
 */
public class TSDGraphXMLWriter extends TSGraphXMLWriter {

    /**
     * Creates a writer that fills a graph element for another writer.
     */
    public TSDGraphXMLWriter() {
        super();
    }

    /**
     * Creates a writer that writes a graph document to the given stream.
     */
    public TSDGraphXMLWriter(Writer output) {
        super(output);
    }

    /**
     * Creates a writer that writes a graph document to the named file.
     *
     * @throws FileNotFoundException if the file cannot be created
     */
    public TSDGraphXMLWriter(String filename) throws FileNotFoundException {
        super(filename);
    }

    /**
     * Creates a writer that writes a graph document to the named file.
     *
     * @param compressed true to write it gzip-compressed
     * @param encrypted true to encrypt it, which is refused
     * @throws FileNotFoundException if the file cannot be created
     */
    public TSDGraphXMLWriter(String filename, boolean compressed, boolean encrypted) throws FileNotFoundException {
        super(filename, compressed, encrypted);
    }

    /**
     * Creates a writer that writes a graph document to the given file.
     *
     * @throws FileNotFoundException if the file cannot be created
     */
    public TSDGraphXMLWriter(File file) throws FileNotFoundException {
        super(file);
    }

    /**
     * Creates a writer that writes a graph document to the given file.
     *
     * @param compressed true to write it gzip-compressed
     * @param encrypted true to encrypt it, which is refused
     * @throws FileNotFoundException if the file cannot be created
     */
    public TSDGraphXMLWriter(File file, boolean compressed, boolean encrypted) throws FileNotFoundException {
        super(file, compressed, encrypted);
    }

    protected TSNodeXMLWriter newNodeXMLWriter() {
        return new TSDNodeXMLWriter();
    }

    protected TSEdgeXMLWriter newEdgeXMLWriter(Writer writer) {
        return new TSDEdgeXMLWriter();
    }

    public void populateDOMElement(Element element) {
        super.populateDOMElement(element);
        TSHidingManager hidingManager = ((TSDGraphManager) getGraph().getOwnerGraphManager()).getHidingManager();
        hidingManager.getHiddenObjects((TSDGraph) getGraph());
        List nodes = new ArrayList(hidingManager.getResultNodeList());
        List edges = new ArrayList(hidingManager.getResultEdgeList());

        for (Object node : nodes) {
            writeNode((TSGraphMember) node, element).setAttribute("hidden", "true");
        }
        for (Object edge : edges) {
            writeEdge((TSEdge) edge, element).setAttribute("hidden", "true");
        }
    }
}
