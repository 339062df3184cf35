package com.ralrotro.service.layout.client;

import com.ralrotro.drawing.EdgeClipping;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the geometry of a drawing between the drawing and the output data of the layout service.
 * The output holds, in the coordinates of each object's graph, for each node its center
 * ("layout:all:node:center", a TSConstPoint), its size ("layout:all:node:size", a TSConstSize),
 * the centers of its labels ("layout:all:node:labelCenters") and of its connectors' labels,
 * connector by connector ("layout:all:node:connectorLabelCenters"); for each edge its bends from
 * the source ("layout:all:edge:bends"), its clippings as proportions of its end nodes' sizes, or
 * null where they are calculated ("layout:all:edge:sourceClipping",
 * "layout:all:edge:targetClipping", TSConstPoints) and the centers of its labels
 * ("layout:all:edge:labelCenters"). The lists are lists of TSConstPoint.
 */
public class TSApplyLayoutResults {

    static final String NODE_CENTER = "layout:all:node:center";

    static final String NODE_SIZE = "layout:all:node:size";

    static final String NODE_LABEL_CENTERS = "layout:all:node:labelCenters";

    static final String CONNECTOR_LABEL_CENTERS = "layout:all:node:connectorLabelCenters";

    static final String EDGE_BENDS = "layout:all:edge:bends";

    static final String EDGE_SOURCE_CLIPPING = "layout:all:edge:sourceClipping";

    static final String EDGE_TARGET_CLIPPING = "layout:all:edge:targetClipping";

    static final String EDGE_LABEL_CENTERS = "layout:all:edge:labelCenters";

    /**
     * Returns the geometry of the nodes and edges of one graph, the graphs nested in it left
     * out.
     *
     * @param graph the graph
     */
    public TSServiceOutputData generateOutputData(TSDGraph graph) {
        TSServiceOutputData outputData = new TSServiceOutputData();
        addGraph(graph, outputData);
        return outputData;
    }

    /**
     * Returns the geometry of the whole drawing of a graph manager: the nodes and edges of all
     * its graphs and its intergraph edges.
     *
     * @param graphManager the graph manager
     * @param inputData the input the layout runs on; the snapshot holds the whole drawing
     *        whatever the input asks for
     */
    public TSServiceOutputData generateOutputData(TSDGraphManager graphManager,
                                                  TSServiceInputData inputData) {
        TSServiceOutputData outputData = new TSServiceOutputData();

        for (Object graph : graphManager.graphs()) {
            addGraph((TSDGraph) graph, outputData);
        }
        for (Object edge : graphManager.intergraphEdges()) {
            addEdge((TSDEdge) edge, outputData);
        }
        return outputData;
    }

    void addGraph(TSDGraph graph, TSServiceOutputData outputData) {
        for (Object node : graph.nodes()) {
            addNode((TSDNode) node, outputData);
        }
        for (Object edge : graph.edges()) {
            addEdge((TSDEdge) edge, outputData);
        }
    }

    void addNode(TSDNode node, TSServiceOutputData outputData) {
        List connectorLabels = new ArrayList();

        for (Object connector : node.connectors()) {
            connectorLabels.addAll(centers(((TSConnector) connector).labels()));
        }
        outputData.setOption(node, NODE_CENTER, node.getLocalCenter());
        outputData.setOption(node, NODE_SIZE, node.getSize());
        outputData.setOption(node, NODE_LABEL_CENTERS, centers(node.labels()));
        outputData.setOption(node, CONNECTOR_LABEL_CENTERS, connectorLabels);
    }

    void addEdge(TSDEdge edge, TSServiceOutputData outputData) {
        outputData.setOption(edge, EDGE_BENDS, centers(edge.pathNodes()));
        outputData.setOption(edge, EDGE_SOURCE_CLIPPING, proportions(edge.getSourceClipping()));
        outputData.setOption(edge, EDGE_TARGET_CLIPPING, proportions(edge.getTargetClipping()));
        outputData.setOption(edge, EDGE_LABEL_CENTERS, centers(edge.labels()));
    }

    /**
     * Returns the local centers of the labels or path nodes.
     */
    static List centers(List objects) {
        List centers = new ArrayList();

        for (Object object : objects) {
            centers.add(((TSSolidGeometricObject) object).getLocalCenter());
        }
        return centers;
    }

    /**
     * Returns the proportions of a clipping that was set, or null for a calculated one.
     */
    static TSConstPoint proportions(EdgeClipping clipping) {
        return clipping.isCalculated() ? null
            : new TSConstPoint(clipping.getProportionalX(), clipping.getProportionalY());
    }

    /**
     * Puts the geometry of the output data onto the drawing of the input's graph manager (option
     * "all:all:none:graphManager"): the nodes first, then the edges, each object that has its
     * geometry in the output. The bounds of the graphs are updated once at the end, and a layout
     * done (16777216) drawing change event is fired.
     *
     * @param inputData the input data that names the graph manager
     * @param outputData the geometry, as generateOutputData or the layout service gives it
     */
    public void apply(TSServiceInputData inputData, TSServiceOutputData outputData) {
        TSDGraphManager graphManager =
            (TSDGraphManager) inputData.getValue(null, "all:all:none:graphManager");
        boolean firingEvents = graphManager.getEventManager().isFiringEvents();
        boolean boundsUpdatingEnabled = graphManager.isBoundsUpdatingEnabled();
        List edges = new ArrayList(graphManager.intergraphEdges());

        graphManager.getEventManager().setFireEvents(false);
        graphManager.setBoundsUpdatingEnabled(false);

        for (Object graph : graphManager.graphs()) {
            for (Object node : ((TSDGraph) graph).nodes()) {
                applyNode((TSDNode) node, outputData);
            }
            edges.addAll(((TSDGraph) graph).edges());
        }
        // The edges follow the nodes, as their clippings and labels depend on the end nodes.
        for (Object edge : edges) {
            applyEdge((TSDEdge) edge, outputData);
        }

        graphManager.updateBounds();

        // Nested graphs are fitted again into their expanded nodes, which may have moved or
        // changed size.
        for (Object each : graphManager.graphs()) {
            TSDGraph graph = (TSDGraph) each;

            if (graph.getParent() instanceof TSDNode && ((TSDNode) graph.getParent()).isExpanded()) {
                graph.updateTransform(TSNestingManager.fitToNestedGraph((TSDNode) graph.getParent()));
            }
        }

        graphManager.getEventManager().setFireEvents(firingEvents);
        graphManager.setBoundsUpdatingEnabled(boundsUpdatingEnabled);
        graphManager.getEventManager().fireEvent(new TSDrawingChangeEvent(16777216L,
            new TSDrawingChangeEventData(graphManager, null, null)));
    }

    void applyNode(TSDNode node, TSServiceOutputData outputData) {
        TSConstPoint center = (TSConstPoint) outputData.getValue(node, NODE_CENTER);

        if (center != null) {
            List connectorLabels = new ArrayList();

            for (Object connector : node.connectors()) {
                connectorLabels.addAll(((TSConnector) connector).labels());
            }
            // The labels and connectors move with the node; the labels are then put where the
            // output has them.
            node.setLocalSizeInternal((TSConstSize) outputData.getValue(node, NODE_SIZE));
            node.setLocalCenter(center);
            place(node.labels(), (List) outputData.getValue(node, NODE_LABEL_CENTERS));
            place(connectorLabels, (List) outputData.getValue(node, CONNECTOR_LABEL_CENTERS));
        }
    }

    void applyEdge(TSDEdge edge, TSServiceOutputData outputData) {
        List bends = (List) outputData.getValue(edge, EDGE_BENDS);

        if (bends != null) {
            TSConstPoint source = (TSConstPoint) outputData.getValue(edge, EDGE_SOURCE_CLIPPING);
            TSConstPoint target = (TSConstPoint) outputData.getValue(edge, EDGE_TARGET_CLIPPING);

            edge.discardAllPathNodes();
            for (Object bend : bends) {
                edge.addLocalPathNode(edge.getLastDrawablePEdge(), (TSConstPoint) bend);
            }
            edge.setSourceClipping(
                (source == null) ? null : new EdgeClipping(source.getX(), source.getY(), false));
            edge.setTargetClipping(
                (target == null) ? null : new EdgeClipping(target.getX(), target.getY(), false));
            place(edge.labels(), (List) outputData.getValue(edge, EDGE_LABEL_CENTERS));
        }
    }

    /**
     * Moves the labels, in order, to the centers; labels beyond the list stay where they are.
     */
    static void place(List labels, List centers) {
        for (int i = 0; i < labels.size() && i < centers.size(); i++) {
            ((TSLabel) labels.get(i)).setLocalCenter((TSConstPoint) centers.get(i));
        }
    }
}
