package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSDGraphXMLWriter;
import com.ralrotro.graph.xml.TSEdgeXMLWriter;
import com.ralrotro.graph.xml.TSNodeXMLWriter;
import com.ralrotro.graphicaldrawing.TSEGraph;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;

import org.w3c.dom.Element;

/**
 * Writes graph data to an XML file, a stream, etc. This class extends
 * <code>TSDGraphXMLWriter</code> and provides specific features related to
 * the graphical drawing section of the Toolkit.
 */
public class TSEGraphXMLWriter extends TSDGraphXMLWriter {

    /**
     * Constructor that creates a <code>TSEGraphXMLWriter</code> object
     * which writes the graph data to the target stream.
     *
     * @param    output    Target stream.
     */
    public TSEGraphXMLWriter(Writer output) {
        super(output);
    }

    /**
     * Creates a new edge writer.
     *
     * @param   writer    Target stream.
     * @return  Edge writer.
     */
    protected TSEdgeXMLWriter newEdgeXMLWriter(Writer writer) {
        return new TSEEdgeXMLWriter();
    }

    /**
     * Creates a new node writer.
     *
     * @return  Node writer.
     */
    protected TSNodeXMLWriter newNodeXMLWriter() {
        return new TSENodeXMLWriter();
    }

    /**
     * Constructor that creates a <code>TSEGraphXMLWriter</code> object.
     *
     * @param    filename            File name.
     * @param    compressed          Flag for compression.
     * @param    encrypted           Flag for encryption.
     * @throws    FileNotFoundException    Cannot create the file.
     */
    public TSEGraphXMLWriter(String filename, boolean compressed, boolean encrypted) throws FileNotFoundException {
        super(filename, compressed, encrypted);
    }

    /**
     * Constructor that creates a <code>TSEGraphXMLWriter</code> object.
     *
     * @param    filename            File name.
     * @throws    FileNotFoundException    Cannot create the file.
     */
    public TSEGraphXMLWriter(String filename) throws FileNotFoundException {
        super(filename);
    }

    /**
     * Constructor that creates a <code>TSEGraphXMLWriter</code> object.
     *
     * @param    file                File to write to.
     * @param    compressed          Flag for compression.
     * @param    encrypted           Flag for encryption.
     * @throws    FileNotFoundException    Cannot create the file.
     */
    public TSEGraphXMLWriter(File file, boolean compressed, boolean encrypted) throws FileNotFoundException {
        super(file, compressed, encrypted);
    }

    /**
     * Constructor that creates a <code>TSEGraphXMLWriter</code> object.
     *
     * @param    file                File to write to.
     * @throws    FileNotFoundException    Cannot create the file.
     */
    public TSEGraphXMLWriter(File file) throws FileNotFoundException {
        super(file);
    }

    /**
     * Constructor that creates a <code>TSEGraphXMLWriter</code> object.
     */
    public TSEGraphXMLWriter() {
        super();
    }

    /**
     * Generates a DOM element.
     *
     * @param    element    Element to which to add the DOM element.
     */
    public void populateDOMElement(Element element) {
        // The base data is written first. Only a TSEGraph then writes attributes, properties and
        // graph UI, in the same order that TSEGraphXMLReader.processDOMElement reads them. Other
        // graphs get the base data only.
        super.populateDOMElement(element);
        if (getGraph() instanceof TSEGraph) {
            TSEGraph graph = (TSEGraph)getGraph();
            TSEXMLHelper.writeObjectAttributes(graph, element);
            TSEXMLHelper.writeObjectProperties(graph, element);
            // The qualified name refers to this class's own static cache, not to the reader's. The
            // class is loaded by name only on the first graph written.
            TSEXMLHelper.writeGraphUI(graph, element, this, (TSEGraphXMLWriter.backgroundGraphUIClass == null ? (TSEGraphXMLWriter.backgroundGraphUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEBackgroundGraphUI")) : TSEGraphXMLWriter.backgroundGraphUIClass));
        }
    }

    /**
     * This is a static cache shared by all graph writers. It stays null until populateDOMElement
     * first needs it.
     */
    static Class backgroundGraphUIClass;

    /**
     * Turns a missing class into NoClassDefFoundError, which is unchecked, so callers need no
     * throws clause and writing stops with an error.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
