package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.xml.TSDGraphManagerXMLReader;
import com.ralrotro.graph.xml.TSEdgeXMLReader;
import com.ralrotro.graph.xml.TSGraphXMLReader;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.licensing.TSLicenseRuntimeException;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.awt.Component;
import java.awt.MediaTracker;
import java.io.File;
import java.io.Reader;
import java.net.URL;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Reads graph manager data from an XML file, a stream, etc. This class extends
 * <code>TSDGraphManagerXMLReader</code> and provides specific features related
 * to the interactive drawing section of the Toolkit.
 */
public class TSEGraphManagerXMLReader extends TSDGraphManagerXMLReader {

    /**
     * Constructor that creates a <code>TSEGraphManagerXMLReader</code> object
     * which reads the graph manager data from the stream.
     *
     * @param    input    Input stream.
     */
    public TSEGraphManagerXMLReader(Reader input) {
        super(input);
    }

    /**
     * Constructor that creates a <code>TSEGraphManagerXMLReader</code> object
     * which reads the graph manager data from the file.
     *
     * @param    file    File name.
     */
    public TSEGraphManagerXMLReader(File file) {
        super(file);
    }

    /**
     * Constructor that creates a <code>TSEGraphManagerXMLReader</code> object
     * which reads the graph manager data from the file.
     *
     * @param    filename    File name.
     */
    public TSEGraphManagerXMLReader(String filename) {
        super(filename);
    }

    /**
     * Constructor that creates a <code>TSEGraphManagerXMLReader</code> object
     * which reads the graph manager data from the URL.
     *
     * @param    url    the URL.
     */
    public TSEGraphManagerXMLReader(URL url) {
        super(url);
    }

    /**
     * Creates a new graph reader.
     *
     * @return  Graph reader.
     */
    protected TSGraphXMLReader newGraphXMLReader() {
        return new TSEGraphXMLReader();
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
     * Constructor that creates a <code>TSEGraphManagerXMLReader</code> object
     * which read the graph manager data from a stream.
     */
    public TSEGraphManagerXMLReader() {
        super();
    }

    /**
     * Processes the resources the reader knows about.
     *
     * @param    resourcesElement    DOM element of the resources.
     */
    protected void processResources(Element resourcesElement) {
        // Base resources are read first. Images and fonts are read only for a TSEGraphManager, and
        // nothing more is read when the document has no resources element.
        super.processResources(resourcesElement);
        if (getGraphManager() instanceof TSEGraphManager && (resourcesElement != null)) {
            // Images are read before fonts. A missing images or fonts section is treated as empty
            // by the methods below.
            processImages(TSXMLUtilities.findElement(resourcesElement, "images"));
            processFonts(TSXMLUtilities.findElement(resourcesElement, "fonts"));
        }
    }

    /**
     * Processes the fonts the reader knows about.
     *
     * @param    fontsElement    DOM element of the fonts.
     */
    private void processFonts(Element fontsElement) {
        if (fontsElement != null) {
            // Fonts are handed to the helper one at a time, in document order, together with this
            // reader.
            List fonts = TSXMLUtilities.getChildrenByName("font", fontsElement);
            for (int i = 0; i < fonts.size(); i++) {
                TSEXMLHelper.readFont((Element)fonts.get(i), this);
            }
        }
    }

    /**
     * Processes the images the reader knows about.
     *
     * @param    imagesElement    DOM element of the images.
     */
    private void processImages(Element imagesElement) {
        if (imagesElement != null) {
            // Images are handed to the helper one at a time, in document order, together with this
            // reader.
            List images = TSXMLUtilities.getChildrenByName("image", imagesElement);
            for (int i = 0; i < images.size(); i++) {
                TSEXMLHelper.readImage((Element)images.get(i), this);
            }
        }
    }

    /**
     * For a TSEGraphManager, this expands the parent node and then reads its calculated margins
     * and its UI. Other managers use the base behavior. A license exception from any step is
     * dropped, and whatever was applied before it stays in place.
     */
    protected void processNestingRelation(Element parentElement, TSDNode parentNode) {

        if (getGraphManager() instanceof TSEGraphManager) {
            TSENode parent = (TSENode)parentNode;
        	// expand the node before reading its margins and UI
        	try {
        		// If expanding throws a license exception, neither the margins nor the UI are read
        		// for this node.
        		TSNestingManager.expand(parent);
                processCalculatedMargins(parentNode, parentElement);
            // The default shape node UI class is looked up by name on first use and cached in
            // shapeNodeUIClass.
            TSEXMLHelper.readNodeUI(parent, parentElement, this, shapeNodeUIClass == null ? (shapeNodeUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEShapeNodeUI")) : shapeNodeUIClass);
        } catch (TSLicenseRuntimeException e) {
        } // don't throw an exception if this is called in a limited version
        } else {
            super.processNestingRelation(parentElement, parentNode);
        }

    }

    /**
     * Processes the nesting margins of a node by resizing it directly. Restores the node's center coordinates
     * afterwards.
     * @param    nodeElement    the parent element from which the node was read
     * @param    node           the node that's resized to make local space
     */
    protected void processNestingMargins(Element nodeElement, TSDNode node)
    {
        // The center is taken before the superclass resizes the node and set again afterward, so
        // any shift in the center from resizing is undone. The UI is told about the node text in
        // between, after the new size is in place.
        if (getGraphManager() instanceof TSEGraphManager) {
            // save old node center
            TSConstPoint nodeCenter = node.getLocalCenter();
            super.processNestingMargins(nodeElement, node);
            ((TSENode)node).getNodeUI().onTextChanged(node.getText());
            // restore old node center
            node.setLocalCenter(nodeCenter);
        } else {
            // Non-TSE managers get only the resize, with no center restore and no UI notice.
            super.processNestingMargins(nodeElement, node);
        }
    }

    /**
     * Actually performs the hiding in the graph manager.
     *
     * @param    descendantGraph    descendant logical sub-graph of the graph to hide
     * @param    rootNodes          the roots of the sub-graph to hide
     * @param    hiddenElements     hidden elements
     */
    protected void hide(TSDGraph descendantGraph, List rootNodes, List hiddenElements){
        // Hiding goes through the hiding manager only for a TSEGraphManager. A license exception
        // ends the hide without an error reaching the caller.
        if (getGraphManager() instanceof TSEGraphManager) {
            try {
                TSHidingManager.getManager(getGraphManager()).hide(descendantGraph, rootNodes, hiddenElements);
            } catch (TSLicenseRuntimeException e) {
            } // don't throw an exception if this is called in a limited version
        } else {
            super.hide(descendantGraph, rootNodes, hiddenElements);
        }
    }


    /**
     * This is static, so one cached class is shared by every reader instance. It stays null until
     * processNestingRelation first needs it.
     */
    static Class shapeNodeUIClass;
    static MediaTracker mediaTracker = new MediaTracker(new Component() {});

    /**
     * Turns a missing class into NoClassDefFoundError, which is unchecked, so callers need no
     * throws clause and reading stops with an error.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
