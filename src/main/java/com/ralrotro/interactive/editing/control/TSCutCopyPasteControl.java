package com.ralrotro.interactive.editing.control;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSEObjectUI;
import com.ralrotro.util.option.TSOptionData;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Copies graph objects to a clipboard and pastes them from it. A copy is a graph manager of its
 * own, the clipboard graph manager: its main display graph holds copies of the nodes and of the
 * edges between them, and three demo objects, a node, a connector of it and an edge, hold copies
 * of the labels whose owners were not copied. The clipboard holds it as a Java object, so it is
 * meant for a clipboard of the program, such as a canvas's, not the system clipboard.
 * <p>
 * Pasting into a graph adds copies of the clipboard's nodes and edges there; pasting onto a
 * node, an edge or a connector adds copies of the labels of the demo object of that kind.
 */
public class TSCutCopyPasteControl {

    /**
     * The flavour of the clipboard content: the clipboard graph manager.
     */
    static final DataFlavor GRAPH_FLAVOR = new DataFlavor(TSEGraphManager.class, "graph objects");

    /**
     * The clipboard copies go to and pastes come from.
     */
    Clipboard clipboard;

    /**
     * The clipboard graph manager fetched last, or null.
     */
    TSEGraphManager clipboardGraphManager;

    /**
     * Creates a control working on a clipboard.
     *
     * @param clipboard the clipboard
     */
    public TSCutCopyPasteControl(Clipboard clipboard) {
        this.clipboard = clipboard;
    }

    /**
     * Sets the clipboard the control works on.
     *
     * @param clipboard the clipboard
     */
    public void setClipboard(Clipboard clipboard) {
        this.clipboard = clipboard;
        reset();
    }

    /**
     * Copies graph objects to the clipboard. A node is copied with its child graph, and a node
     * nested in a copied node only with it. Edges are copied when both their nodes are; labels
     * go with their copied owner, or else to the demo object of their kind.
     *
     * @param graphManager the graph manager the objects belong to
     * @param options options of the copy; none is read yet, so it may be null
     * @param nodes the nodes to copy
     * @param edges the edges to copy
     * @param nodeLabels the node labels to copy
     * @param connectorLabels the connector labels to copy
     * @param edgeLabels the edge labels to copy
     */
    public void copy(TSEGraphManager graphManager, TSOptionData options, Collection nodes,
            Collection edges, Collection nodeLabels, Collection connectorLabels,
            Collection edgeLabels) {
        TSEGraphManager copyManager = new TSEGraphManager();
        TSDGraph graph = copyManager.getMainDisplayGraph();
        Map copies = new HashMap();

        for (Object node : nodes) {
            if (!nestedIn((TSENode) node, nodes)) {
                copies.put(node, copyNode((TSENode) node, graph, 0, 0, copies));
            }
        }
        for (Object edge : edges) {
            TSDNode source = (TSDNode) copies.get(((TSDEdge) edge).getSourceNode());
            TSDNode target = (TSDNode) copies.get(((TSDEdge) edge).getTargetNode());

            if (source != null && target != null && !copies.containsKey(edge)) {
                copies.put(edge, copyEdge((TSEEdge) edge, source, target, 0, 0));
            }
        }

        TSENode demoNode = (TSENode) graph.addNode();
        TSEConnector demoConnector = (TSEConnector) demoNode.addConnector();
        TSEEdge demoEdge = (TSEEdge) copyManager.addEdge(demoNode, demoNode);
        copyLabels(nodeLabels, copies, demoNode);
        copyLabels(connectorLabels, copies, demoConnector);
        copyLabels(edgeLabels, copies, demoEdge);

        clipboard.setContents(new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {GRAPH_FLAVOR};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return GRAPH_FLAVOR.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(flavor)) {
                    throw new UnsupportedFlavorException(flavor);
                }
                return copyManager;
            }
        }, null);
        clipboardGraphManager = null;
    }

    /**
     * Returns true if the clipboard holds graph objects to paste.
     */
    public boolean canPaste() {
        return clipboard.isDataFlavorAvailable(GRAPH_FLAVOR);
    }

    /**
     * Pastes copies of the clipboard content: into a graph, its nodes and edges with the center
     * of their bounds at the given point of that graph; onto a node, an edge or a connector, the
     * labels of the demo object of that kind.
     *
     * @param target the graph, node, edge or connector to paste into
     * @param position the point of the target's graph to paste the nodes and edges at
     * @return the new objects, nodes before the edges, each edge before its labels
     * @throws IOException if the clipboard content cannot be read
     */
    public List paste(TSGraphObject target, TSConstPoint position) throws IOException {
        fetchClipboardGraphManager(null);
        TSDGraph graph = getClipboardGraph();
        List nodes = graph.nodes();
        List result = new ArrayList();
        TSENode demoNode = getDemoNode();
        TSEEdge demoEdge = getDemoEdge();

        if (target instanceof TSEGraph) {
            TSConstPoint center = getCenterOfClipboardGraph(true, false, false, false);
            double dx = position.getX() - center.getX();
            double dy = position.getY() - center.getY();
            Map copies = new HashMap();

            for (Object node : nodes) {
                if (node != demoNode) {
                    copies.put(node, copyNode((TSENode) node, (TSDGraph) target, dx, dy, copies));
                    result.add(copies.get(node));
                }
            }
            List edges = new ArrayList(graph.edges());
            edges.addAll(clipboardGraphManager.intergraphEdges());

            for (Object edge : edges) {
                if (edge != demoEdge) {
                    TSDEdge copy = copyEdge((TSEEdge) edge, (TSDNode) copies.get(((TSDEdge) edge).getSourceNode()),
                            (TSDNode) copies.get(((TSDEdge) edge).getTargetNode()), dx, dy);
                    result.add(copy);
                }
            }
        } else {
            Object demo = (target instanceof TSENode) ? demoNode
                    : (target instanceof TSEEdge) ? demoEdge : getDemoConnector();
            List labels = labelsOf(demo);
            int before = labelsOf(target).size();
            copyLabels(labels, target);
            result.addAll(labelsOf(target).subList(before, labelsOf(target).size()));
        }
        return result;
    }

    /**
     * Drops the clipboard graph manager fetched last; the clipboard keeps its content.
     */
    public void reset() {
        clipboardGraphManager = null;
    }

    /**
     * Reads the clipboard graph manager from the clipboard.
     *
     * @param options options of the fetch; none is read yet, so it may be null
     * @throws IOException if the clipboard holds no graph objects
     */
    public void fetchClipboardGraphManager(TSOptionData options) throws IOException {
        try {
            clipboardGraphManager = (TSEGraphManager) clipboard.getData(GRAPH_FLAVOR);
        } catch (UnsupportedFlavorException e) {
            throw new IOException("The clipboard holds no graph objects", e);
        }
    }

    /**
     * Returns the graph of the clipboard graph manager fetched last.
     */
    public TSDGraph getClipboardGraph() {
        return clipboardGraphManager.getMainDisplayGraph();
    }

    /**
     * Returns the demo node of the clipboard graph: it holds the copied node labels whose nodes
     * were not copied, and the demo connector.
     */
    public TSENode getDemoNode() {
        List nodes = getClipboardGraph().nodes();
        return (TSENode) nodes.get(nodes.size() - 1);
    }

    /**
     * Returns the demo edge of the clipboard graph: it holds the copied edge labels whose edges
     * were not copied.
     */
    public TSEEdge getDemoEdge() {
        List edges = getClipboardGraph().edges();
        return (TSEEdge) edges.get(edges.size() - 1);
    }

    /**
     * Returns the demo connector of the clipboard graph: it holds the copied connector labels
     * whose connectors were not copied.
     */
    public TSEConnector getDemoConnector() {
        return (TSEConnector) getDemoNode().connectors().get(0);
    }

    /**
     * Returns the center of what a paste into the given kind of target brings: for a graph, of
     * the bounds of the clipboard's nodes other than the demo node; for an edge, a node or a
     * connector, of the labels of its demo object. The origin if there is nothing.
     *
     * @param graph true for a graph target
     * @param edge true for an edge target
     * @param node true for a node target
     * @param connector true for a connector target
     */
    public TSConstPoint getCenterOfClipboardGraph(boolean graph, boolean edge, boolean node,
            boolean connector) {
        List objects = new ArrayList();

        if (graph) {
            objects.addAll(getClipboardGraph().nodes());
            objects.remove(getDemoNode());
        } else {
            objects.addAll(labelsOf(edge ? getDemoEdge() : node ? getDemoNode() : getDemoConnector()));
        }
        TSRect bounds = null;

        for (Object object : objects) {
            if (bounds == null) {
                bounds = new TSRect(((TSSolidGeometricObject) object).getLocalBounds());
            } else {
                bounds.merge(((TSSolidGeometricObject) object).getLocalBounds());
            }
        }
        return (bounds != null) ? new TSConstPoint(bounds.getCenterX(), bounds.getCenterY())
                : new TSConstPoint(0, 0);
    }

    /**
     * Returns true if a node lies nested, at any depth, in one of the given nodes.
     */
    static boolean nestedIn(TSENode node, Collection nodes) {
        for (TSGraphMember parent = node.getOwnerGraph().getParent(); parent != null;
                parent = parent.getOwnerGraph().getParent()) {
            if (nodes.contains(parent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a copy of a node, with its labels, connectors and child graph, expanded if the node
     * is, to a graph, moved by dx, dy. The copies of the nodes and edges of the child graph go
     * into the map.
     */
    static TSDNode copyNode(TSENode node, TSDGraph graph, double dx, double dy, Map copies) {
        TSENode copy = (TSENode) graph.addNode();
        copy.copy(node, false);
        copy.setLocalOriginalSize(node.getOriginalSize());
        copy.setUI((TSEObjectUI) (node.isExpanded() ? node.getOriginalUI() : node.getUI()).clone());
        copy.setLocalCenter(node.getLocalCenterX() + dx, node.getLocalCenterY() + dy);

        for (Object connector : node.connectors()) {
            TSEConnector connectorCopy = (TSEConnector) copy.addConnector();
            connectorCopy.copy(connector, false);
            connectorCopy.setUI((TSEObjectUI) ((TSEConnector) connector).getUI().clone());
            copyLabels(((TSEConnector) connector).labels(), connectorCopy);
        }
        copyLabels(node.labels(), copy);

        if (node.hasChildGraph()) {
            TSDGraph childGraph = (TSDGraph) copy.addChildGraph();

            for (Object each : node.getChildGraph().nodes()) {
                copies.put(each, copyNode((TSENode) each, childGraph, 0, 0, copies));
            }
            for (Object edge : node.getChildGraph().edges()) {
                copies.put(edge, copyEdge((TSEEdge) edge, (TSDNode) copies.get(((TSDEdge) edge).getSourceNode()),
                        (TSDNode) copies.get(((TSDEdge) edge).getTargetNode()), 0, 0));
            }
            if (node.isExpanded()) {
                TSNestingManager.expand(copy);
            }
        }
        return copy;
    }

    /**
     * Adds a copy of an edge, with its bends and labels, between two nodes, its bends moved by
     * dx, dy.
     */
    static TSDEdge copyEdge(TSEEdge edge, TSDNode source, TSDNode target, double dx, double dy) {
        TSEEdge copy = (TSEEdge) ((TSEGraphManager) source.getOwnerGraphManager()).addEdge(source, target);
        copy.copy(edge, false);
        copy.setUI((TSEObjectUI) edge.getUI().clone());

        for (Object pathNode : edge.pathNodes()) {
            TSConstPoint center = ((TSPNode) pathNode).getLocalCenter();
            copy.addLocalPathNode(copy.getLastDrawablePEdge(),
                    new TSPoint(center.getX() + dx, center.getY() + dy));
        }
        copyLabels(edge.labels(), copy);
        return copy;
    }

    /**
     * Adds copies of labels to a demo object, but for those whose owners, or the nodes of their
     * connectors, are in the map of copies: those were copied with them.
     */
    static void copyLabels(Collection labels, Map copies, Object demo) {
        for (Iterator i = labels.iterator(); i.hasNext();) {
            TSLabel label = (TSLabel) i.next();
            TSGraphMember owner = (TSGraphMember) label.getOwner();

            if (!copies.containsKey(owner) && !copies.containsKey(owner.getOwner())) {
                copyLabel(label, demo);
            }
        }
    }

    /**
     * Adds copies of labels to an owner.
     */
    static void copyLabels(Collection labels, Object owner) {
        for (Iterator i = labels.iterator(); i.hasNext();) {
            copyLabel((TSLabel) i.next(), owner);
        }
    }

    /**
     * Adds a copy of a label to a node, an edge or a connector.
     */
    static void copyLabel(TSLabel label, Object owner) {
        TSLabel copy;

        if (owner instanceof TSDNode) {
            copy = ((TSDNode) owner).addLabel();
        } else if (owner instanceof TSDEdge) {
            copy = ((TSDEdge) owner).addLabel();
            ((TSEdgeLabel) copy).setDistanceFromSource(((TSEdgeLabel) label).getDistanceFromSource());
            ((TSEdgeLabel) copy).setOffsetX(((TSEdgeLabel) label).getOffsetX());
            ((TSEdgeLabel) copy).setOffsetY(((TSEdgeLabel) label).getOffsetY());
        } else {
            copy = ((TSEConnector) owner).addLabel();
        }
        copy.copy(label, false);
        ((TSEObject) copy).setUI((TSEObjectUI) ((TSEObject) label).getUI().clone());
    }

    /**
     * Returns the labels of a node, an edge or a connector.
     */
    static List labelsOf(Object owner) {
        return (owner instanceof TSDNode) ? ((TSDNode) owner).labels()
                : (owner instanceof TSDEdge) ? ((TSDEdge) owner).labels() : ((TSEConnector) owner).labels();
    }
}
