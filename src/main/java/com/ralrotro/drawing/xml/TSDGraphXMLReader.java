package com.ralrotro.drawing.xml;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.xml.TSEdgeXMLReader;
import com.ralrotro.graph.xml.TSGraphXMLReader;
import com.ralrotro.graph.xml.TSNodeXMLReader;
import com.ralrotro.util.xml.TSObjectNotFoundException;

import java.io.File;
import java.io.Reader;
import java.net.URL;

import org.w3c.dom.Element;

/**
 * Reads a graph of a drawing with the geometry of its nodes and edges. Its hidden edges are left
 * to the graph manager reader, which reads them once the hidden nodes are hidden.
 */
public class TSDGraphXMLReader extends TSGraphXMLReader {

    /**
     * Creates a reader that reads a graph element for another reader.
     */
    public TSDGraphXMLReader() {
        super();
    }

    /**
     * Creates a reader that reads a graph document from the given stream.
     */
    public TSDGraphXMLReader(Reader input) {
        super(input);
    }

    /**
     * Creates a reader that reads a graph document from the given file.
     */
    public TSDGraphXMLReader(File file) {
        super(file);
    }

    /**
     * Creates a reader that reads a graph document from the named file.
     */
    public TSDGraphXMLReader(String filename) {
        super(filename);
    }

    /**
     * Creates a reader that reads a graph document from the given URL.
     */
    public TSDGraphXMLReader(URL url) {
        super(url);
    }

    protected TSNodeXMLReader newNodeXMLReader() {
        return new TSDNodeXMLReader();
    }

    protected TSEdgeXMLReader newEdgeXMLReader() {
        return new TSDEdgeXMLReader();
    }

    /**
     * Reads an edge that is shown; a hidden one is not read here.
     */
    protected TSEdge readEdge(Element edgeElement) throws TSObjectNotFoundException {
        return edgeElement.hasAttribute("hidden") ? null : super.readEdge(edgeElement);
    }
}
