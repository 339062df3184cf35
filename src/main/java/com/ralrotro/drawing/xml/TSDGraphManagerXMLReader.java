package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.xml.TSEdgeXMLReader;
import com.ralrotro.graph.xml.TSGraphXMLReader;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.File;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Reads a graph manager document, as TSDGraphManagerXMLWriter writes it, into a graph manager:
 * the first graph that is nested in nothing fills the manager's main display graph. Expanded
 * nodes are expanded, innermost first, before the edges of the intergraph are read; then the
 * hidden nodes are hidden, and the hidden edges read and hidden.
 */
public class TSDGraphManagerXMLReader extends TSXMLReader {

    TSDGraphManager graphManager;

    /**
     * Creates a reader that reads a graph manager element for another reader.
     */
    public TSDGraphManagerXMLReader() {
        super();
    }

    /**
     * Creates a reader that reads a graph manager document from the given stream.
     */
    public TSDGraphManagerXMLReader(Reader input) {
        super(input);
    }

    /**
     * Creates a reader that reads a graph manager document from the given file.
     */
    public TSDGraphManagerXMLReader(File file) {
        super(file);
    }

    /**
     * Creates a reader that reads a graph manager document from the named file.
     */
    public TSDGraphManagerXMLReader(String filename) {
        super(filename);
    }

    /**
     * Creates a reader that reads a graph manager document from the given URL.
     */
    public TSDGraphManagerXMLReader(URL url) {
        super(url);
    }

    /**
     * Returns the graph manager this reader reads into.
     */
    public TSDGraphManager getGraphManager() {
        return graphManager;
    }

    /**
     * Sets the graph manager this reader reads into.
     */
    public void setGraphManager(TSDGraphManager graphManager) {
        this.graphManager = graphManager;
    }

    /**
     * Creates the reader of the graphs.
     */
    protected TSGraphXMLReader newGraphXMLReader() {
        return new TSDGraphXMLReader();
    }

    /**
     * Creates the reader of the edges of the intergraph and of the hidden edges.
     */
    protected TSEdgeXMLReader newEdgeXMLReader() {
        return new TSDEdgeXMLReader();
    }

    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        processResources(findElement(element, "resources"));
        List graphElements = TSXMLUtilities.getChildrenByName("graph", element);
        boolean mainGraphRead = false;

        for (Object each : graphElements) {
            Element graphElement = (Element) each;
            TSGraph graph;

            if (graphElement.hasAttribute("parent")) {
                graph = ((TSGraphMember) getObject(graphElement.getAttribute("parent"))).addChildGraph();
            } else if (!mainGraphRead) {
                graph = graphManager.getMainDisplayGraph();
                mainGraphRead = true;
            } else {
                graph = graphManager.addGraph();
            }
            TSGraphXMLReader reader = newGraphXMLReader();
            reader.setGraph(graph);
            readChild(reader, graphElement);
        }
        Element nesting = findElement(element, "nesting");
        List relations = (nesting == null) ? new ArrayList() : TSXMLUtilities.getChildrenByName("node", nesting);

        for (int i = relations.size() - 1; i >= 0; i--) {
            Element relation = (Element) relations.get(i);
            TSDNode node = (TSDNode) getObject(relation.getAttribute("id"));

            if (Boolean.parseBoolean(relation.getAttribute("expanded"))) {
                processNestingRelation(relation, node);
            } else {
                processCalculatedMargins(node, relation);
            }
        }
        Element intergraph = findElement(element, "intergraph");
        List intergraphEdges = (intergraph == null) ? new ArrayList()
                : TSXMLUtilities.getChildrenByName("edge", intergraph);

        for (Object edge : intergraphEdges) {
            if (!((Element) edge).hasAttribute("hidden")) {
                readEdge((Element) edge);
            }
        }
        List hiddenEdgeElements = new ArrayList(intergraphEdges);

        for (Object each : graphElements) {
            Element graphElement = (Element) each;
            List rootNodes = new ArrayList();

            for (Object node : TSXMLUtilities.getChildrenByName("node", graphElement)) {
                if (((Element) node).hasAttribute("hidden")) {
                    rootNodes.add(getObject(((Element) node).getAttribute("id")));
                }
            }
            if (!rootNodes.isEmpty()) {
                hide((TSDGraph) getObject(graphElement.getAttribute("id")), rootNodes, new ArrayList());
            }
            hiddenEdgeElements.addAll(TSXMLUtilities.getChildrenByName("edge", graphElement));
        }
        List hiddenEdges = new ArrayList();

        for (Object edge : hiddenEdgeElements) {
            if (((Element) edge).hasAttribute("hidden")) {
                hiddenEdges.add(readEdge((Element) edge));
            }
        }
        TSHidingManager.getManager(graphManager).hide(new ArrayList(), hiddenEdges);

        if (element.hasAttribute("mainDisplayGraph")) {
            graphManager.setMainDisplayGraph((TSDGraph) getObject(element.getAttribute("mainDisplayGraph")));
        }
    }

    Object readEdge(Element edgeElement) throws TSObjectNotFoundException {
        TSEdgeXMLReader reader = newEdgeXMLReader();
        reader.setGraphManager(graphManager);
        readChild(reader, edgeElement);
        return reader.getEdge();
    }

    /**
     * Reads the resources of the document: the outlines of the nodes.
     *
     * @param resourcesElement the resources element, or null if the document has none
     */
    protected void processResources(Element resourcesElement) {
        Element shapes = TSXMLUtilities.findElement(resourcesElement, "shapes");
        List shapeElements = (shapes == null) ? new ArrayList() : TSXMLUtilities.getChildrenByName("shape", shapes);

        for (Object each : shapeElements) {
            List points = new ArrayList();

            for (String point : ((Element) each).getAttribute("points").trim().split("\\s+")) {
                String[] coordinates = point.split(",");
                points.add(new TSConstPoint(Double.parseDouble(coordinates[0]), Double.parseDouble(coordinates[1])));
            }
            getObjectTable().addObject(((Element) each).getAttribute("id"), new TSPolygonShape(points));
        }
    }

    /**
     * Expands a node of the nesting section and gives it the nesting margins it was written
     * with.
     *
     * @param parentElement the element of the node in the nesting section
     */
    protected void processNestingRelation(Element parentElement, TSDNode parentNode) {
        TSNestingManager.expand(parentNode);
        processCalculatedMargins(parentNode, parentElement);
    }

    /**
     * Gives a node the nesting margins calculated for it when it was written, if the element has
     * them.
     */
    protected void processCalculatedMargins(TSDNode node, Element element) {
        if (findElement(element, "nestingMargins") != null) {
            processNestingMargins(element, node);
        }
    }

    /**
     * Sets the nesting margins of the node's child graph from the element and resizes an expanded
     * node directly, so that its child graph fits in it with those margins.
     *
     * @param nodeElement the element of the node in the nesting section
     */
    protected void processNestingMargins(Element nodeElement, TSDNode node) {
        Element margins = findElement(nodeElement, "nestingMargins");
        TSDGraph graph = (TSDGraph) node.getChildGraph();
        TSGraphTailor tailor = graph.getTailor();
        tailor.setLeftNestedViewSpacing(TSXMLUtilities.getDouble(margins, "left", tailor.getLeftNestedViewSpacing()));
        tailor.setRightNestedViewSpacing(TSXMLUtilities.getDouble(margins, "right", tailor.getRightNestedViewSpacing()));
        tailor.setTopNestedViewSpacing(TSXMLUtilities.getDouble(margins, "top", tailor.getTopNestedViewSpacing()));
        tailor.setBottomNestedViewSpacing(TSXMLUtilities.getDouble(margins, "bottom", tailor.getBottomNestedViewSpacing()));

        if (node.isExpanded()) {
            TSRect bounds = new TSRect(graph.getLocalBounds());
            graph.getClonedTransform().transformRect(bounds, bounds);
            node.setLocalBoundsInternal(TSNestingManager.expandRectWithMargins(node, bounds));
        }
    }

    /**
     * Hides what was hidden in a graph through the graph manager's hiding manager.
     *
     * @param descendantGraph the graph the hidden nodes lie in
     * @param rootNodes the hidden nodes; their hidden edges are read after them
     * @param hiddenElements the list that receives what was hidden
     */
    protected void hide(TSDGraph descendantGraph, List rootNodes, List hiddenElements) {
        TSHidingManager.getManager(graphManager).hide(descendantGraph, rootNodes, hiddenElements);
    }
}
