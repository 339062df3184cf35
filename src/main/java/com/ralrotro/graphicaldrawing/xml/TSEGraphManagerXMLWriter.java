package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.drawing.xml.TSDGraphManagerXMLWriter;
import com.ralrotro.graph.xml.TSEdgeXMLWriter;
import com.ralrotro.graph.xml.TSGraphXMLWriter;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.ui.TSEAnnotatedUI;
import com.ralrotro.graphicaldrawing.ui.TSEBackgroundGraphUI;
import com.ralrotro.graphicaldrawing.ui.TSEImageNodeUI;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Writes graph manager data to an XML file, a stream, etc. This class extends
 * <code>TSDGraphManagerXMLWriter</code> and provides specific features related
 * to the interactive drawing section of the Toolkit.
 */
public class TSEGraphManagerXMLWriter extends TSDGraphManagerXMLWriter implements TSEXMLImageWriter {
    /**
     * Constructor that creates a <code>TSEGraphManagerXMLWriter</code> object which writes the graph manager data to
     * the given target stream.
     *
     * @param output Target stream.
     */
    public TSEGraphManagerXMLWriter(Writer output) {
        super(output);
    }

    /**
     * Creates a new graph writer.
     *
     * @return Graph writer.
     */
    protected TSGraphXMLWriter newGraphXMLWriter() {
        return new TSEGraphXMLWriter();
    }

    /**
     * Creates a new edge writer.
     *
     * @return Edge writer.
     */
    protected TSEdgeXMLWriter newEdgeXMLWriter() {
        return new TSEEdgeXMLWriter();
    }

    /**
     * Constructor that creates a <code>TSEGraphManagerXMLWriter</code> object.
     *
     * @param filename     File name.
     * @param compressed   Flag for compression.
     * @param encrypted    Flag for encryption.
     * @throws FileNotFoundException Cannot create the file.
     */
    public TSEGraphManagerXMLWriter(String filename, boolean compressed, boolean encrypted)
            throws FileNotFoundException {
        super(filename, compressed, encrypted);
    }

    /**
     * Constructor that creates a <code>TSEGraphManagerXMLWriter</code> object.
     *
     * @param filename File name.
     * @throws FileNotFoundException Cannot create the file.
     */
    public TSEGraphManagerXMLWriter(String filename) throws FileNotFoundException {
        super(filename);
    }

    /**
     * Constructor that creates a <code>TSEGraphManagerXMLWriter</code> object.
     *
     * @param file         File to write to.
     * @param compressed   Flag for compression.
     * @param encrypted    Flag for encryption.
     * @throws FileNotFoundException Cannot create the file.
     */
    public TSEGraphManagerXMLWriter(File file, boolean compressed, boolean encrypted) throws FileNotFoundException {
        super(file, compressed, encrypted);
    }

    /**
     * Constructor that creates a <code>TSEGraphManagerXMLWriter</code> object.
     *
     * @param file File to write to.
     * @throws FileNotFoundException Cannot create the file.
     */
    public TSEGraphManagerXMLWriter(File file) throws FileNotFoundException {
        super(file);
    }

    /**
     * Constructor that creates a <code>TSEGraphManagerXMLWriter</code> object.
     */
    public TSEGraphManagerXMLWriter() {
        super();
    }

    /**
     * Creates resources for the document, if any.
     *
     * @param resourcesElement Resources element of the document, which the reader's processResources reads.
     */
    protected void createResources(Element resourcesElement) {
        // Base resources are written first, then fonts, then images. The last two are written only
        // for a TSEGraphManager.
        super.createResources(resourcesElement);
        if (getGraphManager() instanceof TSEGraphManager)
         {
         	createFonts(resourcesElement);
         	createImages(resourcesElement);
        }

    }

    /**
     * Creates fonts for the document, if any.
     *
     * @param resourcesElement Resources element of the document.
     */
    private void createFonts(Element resourcesElement) {
        // Collects each distinct font used by nodes, node labels, edge labels and connector
        // labels. Duplicates are dropped with List.contains, so equal fonts are written once, in
        // first-seen order.
        List fonts = new LinkedList();
        List annotatedObjects = new LinkedList();
        annotatedObjects.addAll(((TSEGraphManager)getGraphManager()).buildNodes(0, true));
        annotatedObjects.addAll(((TSEGraphManager)getGraphManager()).buildNodeLabels(0, true));
        annotatedObjects.addAll(((TSEGraphManager)getGraphManager()).buildEdgeLabels(0, true));
        annotatedObjects.addAll(((TSEGraphManager)getGraphManager()).buildConnectorLabels(0, true));
        TSEFont font;
        // process the nodes/labels ...
        for (Iterator iter = annotatedObjects.iterator(); iter.hasNext();) {
            TSEObject object = (TSEObject)iter.next();
            // Only annotated UIs carry a font. Other UIs add nothing.
            if (object.getUI() instanceof TSEAnnotatedUI) {
                font = ((TSEAnnotatedUI)object.getUI()).getFont();
                if ((font != null) && (!fonts.contains(font))) {
                    fonts.add(font);
                }
            }
            // A node's original UI is checked as well as its current one, and both checks always
            // run, so one node can contribute two different fonts.
            if ((object instanceof TSENode) && (((TSENode)object).getOriginalUI() instanceof TSEAnnotatedUI)) {
            	font = ((TSEAnnotatedUI)((TSENode)object).getOriginalUI()).getFont();
                if ((font != null) && (!fonts.contains(font))) {
                    fonts.add(font);
                }
            }
        }

        // if there are fonts, process them ...
        if (!fonts.isEmpty()) {
            Element fontsElement = TSXMLUtilities.createElement("fonts", resourcesElement);

            for (Iterator iter = fonts.iterator(); iter.hasNext(); ) {
                TSEXMLHelper.writeFont(fontsElement, (TSEFont) iter.next(), this);
            }
        }

    }

    /**
     * Creates images for the document, if any. Checks for background graph UI
     * images and images in image node UIs.
     *
     * @param resourcesElement    resources element of the document
     */
    private void createImages(Element resourcesElement) {

		List images = new LinkedList();
		// The graph list is extended in place with the nodes, so graphs are visited before nodes
		// and images keep that order.
		List graphsAndNodes = ((TSEGraphManager)getGraphManager()).buildGraphs(0);
        graphsAndNodes.addAll(((TSEGraphManager)getGraphManager()).buildNodes(0, true));

        TSEImage image;
        // process the graphs/nodes ...
		for (Iterator iter = graphsAndNodes.iterator(); iter.hasNext();) {
			// Reset for each element so that an element without an image adds nothing.
			image = null;
			Object object = iter.next();
			// Graphs contribute only a background image, and only when their UI is a
			// TSEBackgroundGraphUI.
			if (object instanceof TSEGraph) {
				if(((TSEGraph)object).getGraphUI() instanceof TSEBackgroundGraphUI) {
					image = ((TSEBackgroundGraphUI)((TSEGraph)object).getGraphUI()).getBackgroundImage();
	            }
			} else if ((object instanceof TSENode) && (((TSENode)object).getUI() instanceof TSEImageNodeUI)) {
            	image = ((TSEImageNodeUI)((TSENode)object).getUI()).getImage();
			}

            // Equal images are written once, in first-seen order.
            if ((image != null) && (!images.contains(image))) {
                images.add(image);
            }
            // A node's original UI is written too, so its image is checked as well as the current
            // one's, and one node can contribute two different images.
			if ((object instanceof TSENode) && (((TSENode)object).getOriginalUI() instanceof TSEImageNodeUI)) {
            	image = ((TSEImageNodeUI)((TSENode)object).getOriginalUI()).getImage();
                if ((image != null) && (!images.contains(image))) {
                    images.add(image);
                }
			}
        }


        // if there are images, process them ...
        if (!images.isEmpty()) {
            Element imagesElement = TSXMLUtilities.createElement("images", resourcesElement);

            for (Iterator iter = images.iterator(); iter.hasNext(); ) {
                TSEXMLHelper.writeImage(imagesElement, (TSEImage) iter.next(), this);
            }
        }

    }


    /**
     * An expanded node gives the outline of the UI it had before it expanded, which its original
     * UI is written with.
     */
    protected TSShape getShape(TSDNode node) {
        if ((node instanceof TSENode) && (((TSENode)node).getOriginalNodeUI() != null)) {
            return ((TSENode)node).getOriginalNodeUI().getShape();
        }
        return super.getShape(node);
    }

    /**
     * After the base relation, an expanded node writes its current UI. A collapsed node writes its
     * original UI with the flag true, but only if it has one. A collapsed node with no original UI
     * gets no UI written here.
     */
    protected void createNestingRelation(Element nodeElement, TSDNode node) {
        super.createNestingRelation(nodeElement, node);
        if (getGraphManager() instanceof TSEGraphManager) {
            TSENode parent = (TSENode)node;
        	
            if (parent.isExpanded()) {
            	TSEXMLHelper.writeNodeUI(parent, nodeElement, this, shapeNodeUIClass == null ? (shapeNodeUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEShapeNodeUI")) : shapeNodeUIClass);
        	} else if (parent.getOriginalUI() != null) {
                TSEXMLHelper.writeOriginalUI(parent.getOriginalUI(), nodeElement, this, shapeNodeUIClass == null ? (shapeNodeUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEShapeNodeUI")) : shapeNodeUIClass, true);
			}
        }
    }

    /**
     * Defaults to true, so images are embedded unless setEmbeddingImages(false) is called.
     */
    boolean embedImages = true;

    /**
     * Indicates whether the writer is currently set to embed images in the XML or put URIs that refer to them.
     * 
     * @return true if we're embedding images in the XML; false otherwise
     */
    public boolean isEmbeddingImages() {
		return embedImages;
	}
    
    /**
     * Sets the flag that controls whether we should embed images
     * in the XML or simply put URIs referring to them.
     * 
     * @param embedImages true if we want to embed images; false if we simply want to add URIs
     */
    public void setEmbeddingImages(boolean embedImages) {
		this.embedImages = embedImages;
	}

    /**
     * This is a static cache shared by all writers. It is filled on first use in
     * createNestingRelation.
     */
    static Class shapeNodeUIClass;

    /**
     * Turns a missing class into NoClassDefFoundError, which is unchecked, so a missing UI class
     * stops writing with an error.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
