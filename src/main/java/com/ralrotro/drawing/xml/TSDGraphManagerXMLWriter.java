package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.xml.TSEdgeXMLWriter;
import com.ralrotro.graph.xml.TSGraphXMLWriter;
import com.ralrotro.util.xml.TSXMLUtilities;
import com.ralrotro.util.xml.TSXMLWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Writes a graph manager of a drawing: the resources its objects share, its graphs in the order
 * they were made (a child graph names the node it is nested in), the edges of the intergraph,
 * and the nesting of the nodes with child graphs, expanded or not, with their nesting margins.
 */
public class TSDGraphManagerXMLWriter extends TSXMLWriter {

    TSDGraphManager graphManager;

    /**
     * Creates a writer that fills a graph manager element for another writer.
     */
    public TSDGraphManagerXMLWriter() {
        super();
    }

    /**
     * Creates a writer that writes a graph manager document to the given stream.
     */
    public TSDGraphManagerXMLWriter(Writer output) {
        super(output);
    }

    /**
     * Creates a writer that writes a graph manager document to the named file.
     *
     * @throws FileNotFoundException if the file cannot be created
     */
    public TSDGraphManagerXMLWriter(String filename) throws FileNotFoundException {
        super(filename);
    }

    /**
     * Creates a writer that writes a graph manager document to the named file.
     *
     * @param compressed true to write it gzip-compressed
     * @param encrypted true to encrypt it, which is refused
     * @throws FileNotFoundException if the file cannot be created
     */
    public TSDGraphManagerXMLWriter(String filename, boolean compressed, boolean encrypted)
            throws FileNotFoundException {
        super(filename, compressed, encrypted);
    }

    /**
     * Creates a writer that writes a graph manager document to the given file.
     *
     * @throws FileNotFoundException if the file cannot be created
     */
    public TSDGraphManagerXMLWriter(File file) throws FileNotFoundException {
        super(file);
    }

    /**
     * Creates a writer that writes a graph manager document to the given file.
     *
     * @param compressed true to write it gzip-compressed
     * @param encrypted true to encrypt it, which is refused
     * @throws FileNotFoundException if the file cannot be created
     */
    public TSDGraphManagerXMLWriter(File file, boolean compressed, boolean encrypted) throws FileNotFoundException {
        super(file, compressed, encrypted);
    }

    /**
     * Returns the graph manager this writer writes.
     */
    public TSDGraphManager getGraphManager() {
        return graphManager;
    }

    /**
     * Sets the graph manager this writer writes.
     */
    public void setGraphManager(TSDGraphManager graphManager) {
        this.graphManager = graphManager;
    }

    protected String getElementName() {
        return "graphManager";
    }

    /**
     * Creates the writer of the graphs.
     */
    protected TSGraphXMLWriter newGraphXMLWriter() {
        return new TSDGraphXMLWriter();
    }

    /**
     * Creates the writer of the edges of the intergraph.
     */
    protected TSEdgeXMLWriter newEdgeXMLWriter() {
        return new TSDEdgeXMLWriter();
    }

    public void populateDOMElement(Element element) {
        element.setAttribute("mainDisplayGraph", getObjectTable().addObject(graphManager.getMainDisplayGraph()));
        Element resources = TSXMLUtilities.createElement("resources", element);
        createResources(resources);

        if (!resources.hasChildNodes()) {
            element.removeChild(resources);
        }
        for (Object graph : graphManager.graphs()) {
            TSGraphXMLWriter writer = newGraphXMLWriter();
            writer.setGraph((TSGraph) graph);
            writeChild(writer, element);
        }
        TSGraph intergraph = graphManager.queryIntergraph();

        if (intergraph != null) {
            Element intergraphElement = TSXMLUtilities.createElement("intergraph", element);
            writeIntergraphEdges(intergraph.edges(), intergraphElement, false);
            hidingManager().getHiddenObjects((TSDGraph) intergraph);
            writeIntergraphEdges(new ArrayList(hidingManager().getResultEdgeList()), intergraphElement, true);
        }
        Element nesting = TSXMLUtilities.createElement("nesting", element);

        for (Object graph : graphManager.graphs()) {
            for (Object each : ((TSGraph) graph).nodes()) {
                TSDNode node = (TSDNode) each;

                if (node.hasChildGraph()) {
                    Element nodeElement = TSXMLUtilities.createElement("node", nesting);
                    nodeElement.setAttribute("id", getObjectTable().addObject(node));
                    createNestingRelation(nodeElement, node);
                }
            }
        }
    }

    void writeIntergraphEdges(List edges, Element intergraphElement, boolean hidden) {
        for (Object edge : edges) {
            TSEdgeXMLWriter writer = newEdgeXMLWriter();
            writer.setEdge((TSEdge) edge);
            Element edgeElement = writeChild(writer, intergraphElement);

            if (hidden) {
                edgeElement.setAttribute("hidden", "true");
            }
        }
    }

    TSHidingManager hidingManager() {
        return graphManager.getHidingManager();
    }

    /**
     * Creates the resources of the document: the outlines of the nodes, shown or hidden, other
     * than the plain box, each once.
     *
     * @param resourcesElement the resources element of the document
     */
    protected void createResources(Element resourcesElement) {
        List nodes = new ArrayList();
        List shapes = new ArrayList();

        for (Object graph : graphManager.graphs()) {
            nodes.addAll(((TSGraph) graph).nodes());
            hidingManager().getHiddenObjects((TSDGraph) graph);
            nodes.addAll(hidingManager().getResultNodeList());
        }
        for (Object node : nodes) {
            Object shape = getShape((TSDNode) node);

            if (shape instanceof TSPolygonShape && shape != TSPolygonShape.rectangle && !shapes.contains(shape)) {
                shapes.add(shape);
            }
        }
        Element shapesElement = shapes.isEmpty() ? null : TSXMLUtilities.createElement("shapes", resourcesElement);

        for (Object shape : shapes) {
            StringBuilder points = new StringBuilder();

            for (Object point : ((TSPolygonShape) shape).points()) {
                points.append(((TSConstPoint) point).getX()).append(',').append(((TSConstPoint) point).getY()).append(' ');
            }
            Element shapeElement = TSXMLUtilities.createElement("shape", shapesElement);
            shapeElement.setAttribute("id", getObjectTable().addObject(shape));
            shapeElement.setAttribute("points", points.toString().trim());
        }
    }

    /**
     * Returns the outline of the node that the resources hold: the one it has.
     */
    protected TSShape getShape(TSDNode node) {
        return node.getShape();
    }

    /**
     * Writes how a node holds its child graph: whether it is expanded, and the nesting margins
     * of the child graph, the spacing between the child graph and the node's border.
     *
     * @param nodeElement the element of the node in the nesting section
     */
    protected void createNestingRelation(Element nodeElement, TSDNode node) {
        nodeElement.setAttribute("expanded", String.valueOf(node.isExpanded()));
        TSGraphTailor tailor = ((TSDGraph) node.getChildGraph()).getTailor();
        Element margins = TSXMLUtilities.createElement("nestingMargins", nodeElement);
        margins.setAttribute("left", String.valueOf(tailor.getLeftNestedViewSpacing()));
        margins.setAttribute("right", String.valueOf(tailor.getRightNestedViewSpacing()));
        margins.setAttribute("top", String.valueOf(tailor.getTopNestedViewSpacing()));
        margins.setAttribute("bottom", String.valueOf(tailor.getBottomNestedViewSpacing()));
    }
}
