package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSDGraphXMLReader;
import com.ralrotro.graph.xml.TSEdgeXMLReader;
import com.ralrotro.graph.xml.TSNodeXMLReader;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.util.xml.TSObjectNotFoundException;

import java.io.File;
import java.io.Reader;
import java.net.URL;

import org.w3c.dom.Element;

/**
 * Reads graph data from an XML file, a stream, etc. This class extends
 * <code>TSDGraphXMLReader</code> and provides specific features related
 * to the interactive drawing section of the Toolkit.
 */
public class TSEGraphXMLReader extends TSDGraphXMLReader {

    /**
     * Constructor that creates a <code>TSEGraphXMLReader</code> object
     * which reads the graph data from the stream.
     *
     * @param    input    Input stream.
     */
    public TSEGraphXMLReader(Reader input) {
        super(input);
    }

    /**
     * Constructor that creates a <code>TSEGraphXMLReader</code> object
     * which reads the graph data from the file.
     *
     * @param    file    File name.
     */
    public TSEGraphXMLReader(File file) {
        super(file);
    }

    /**
     * Constructor that creates a <code>TSEGraphXMLReader</code> object
     * which reads the graph data from the file.
     *
     * @param    filename    File name.
     */
    public TSEGraphXMLReader(String filename) {
        super(filename);
    }

    /**
     * Constructor that creates a <code>TSEGraphXMLReader</code> object
     * which reads the graph data from the URL.
     *
     * @param    url    the URL.
     */
    public TSEGraphXMLReader(URL url) {
        super(url);
    }


    /**
     * Constructor that creates a <code>TSEGraphXMLReader</code> object
     * which reads the graph data from a stream.
     */
    public TSEGraphXMLReader() {
        super();
    }

    /**
     * Creates a new edge reader.
     *
     * @return  Edge reader.
     */
    protected TSEdgeXMLReader newEdgeXMLReader() {
        return new TSEEdgeXMLReader();
    }
    
    /**
     * Creates a new node reader.
     *
     * @return  Node reader.
     */
    protected TSNodeXMLReader newNodeXMLReader() {
        return new TSENodeXMLReader();
    }

    /**
     * Processes the DOM element.
     *
     * @throws    TSObjectNotFoundException    Indicates errors during the processing.
     */
    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        // The base data is read first. Only a TSEGraph then gets object attributes, properties and
        // graph UI, in that order. Other graphs get the base data only.
        super.processDOMElement(element);
        if (getGraph() instanceof TSEGraph) {
            TSEGraph graph = (TSEGraph)getGraph();
            TSEXMLHelper.readObjectAttributes(graph, element, this);
            TSEXMLHelper.readObjectProperties(graph, element, this);
            // TSEBackgroundGraphUI is looked up by name on the first call and cached for every
            // later graph read.
            TSEXMLHelper.readGraphUI(graph, element, this, (backgroundGraphUIClass == null ? (backgroundGraphUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEBackgroundGraphUI")) : backgroundGraphUIClass));
        }
    }

    /**
     * This is static, so it is shared by all graph readers and separate from the writer's cache of
     * the same name.
     */
    static Class backgroundGraphUIClass;

    /**
     * Turns a missing class into NoClassDefFoundError, which is unchecked, so a missing UI class
     * stops reading with an error.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
