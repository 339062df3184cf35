package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An edge of a drawing: a chain of path edges from the source node through the path nodes, its
 * bends, to the target node. Path edge i ends at path node i; the last one ends at the target.
 * Where the chain meets an end node is its clipping there.
 */
public class TSDEdge extends com.ralrotro.graph.TSEdge {

    List pathNodes = new ArrayList();

    List pathEdges = new ArrayList();

    List labels = new ArrayList();

    EdgeClipping sourceClipping;

    EdgeClipping targetClipping;

    boolean visible = true;

    /**
     * The connectors of the end nodes the edge is attached to, or null where it meets the node
     * itself.
     */
    TSConnector sourceConnector;

    TSConnector targetConnector;

    /**
     * True for an edge the graph manager made to stand for edges whose ends are out of sight.
     */
    boolean metaEdge;

    /**
     * Creates an edge with one path edge and no end nodes yet.
     */
    public TSDEdge() {
        pathEdges.add(new TSPEdge(this));
    }

    /**
     * Creates a path node of the kind this edge holds, in no edge.
     */
    protected TSPNode newPathNode() {
        return new TSPNode();
    }

    /**
     * Returns the rectangle around the path's points, in the coordinates of the owner graph.
     */
    public TSConstRect getLocalBounds() {
        List<TSConstPoint> points = pathPoints();
        TSRect bounds = new TSRect(points.get(0), points.get(0));

        for (TSConstPoint point : points) {
            bounds.merge(point);
        }

        return bounds;
    }

    /**
     * Creates a label of the kind this edge holds, in no edge.
     */
    protected TSEdgeLabel newLabel() {
        return new TSEdgeLabel();
    }

    public void setSourceNode(TSGraphMember sourceNode) {
        super.setSourceNode(sourceNode);
        relink();
    }

    public void setTargetNode(TSGraphMember targetNode) {
        super.setTargetNode(targetNode);
        relink();
    }

    /**
     * Returns true if this edge is drawn.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets whether this edge is drawn.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns the path nodes, from the source to the target.
     */
    public List pathNodes() {
        return pathNodes;
    }

    /**
     * Returns the path edges, from the source to the target.
     */
    public List pathEdges() {
        return pathEdges;
    }

    /**
     * Returns an iterator over the path edges, from the source to the target.
     */
    public Iterator pathIterator() {
        return pathEdges.iterator();
    }

    /**
     * Returns the number of path nodes.
     */
    public int numberOfPathNodes() {
        return pathNodes.size();
    }

    /**
     * Returns the position of a path node, counted from the source, or -1.
     */
    public int getPathNodeIndex(TSPNode pathNode) {
        return pathNodes.indexOf(pathNode);
    }

    /**
     * Returns the path edge at the given position, counted from the source, or null.
     */
    public TSPEdge getPathEdgeAtIndex(int index) {
        return (index >= 0 && index < pathEdges.size()) ? (TSPEdge) pathEdges.get(index) : null;
    }

    /**
     * Returns the first path edge.
     */
    public TSPEdge getFirstDrawablePEdge() {
        return (TSPEdge) pathEdges.get(0);
    }

    /**
     * Returns the last path edge.
     */
    public TSPEdge getLastDrawablePEdge() {
        return (TSPEdge) pathEdges.get(pathEdges.size() - 1);
    }

    /**
     * Adds a bend on a path edge, at a point in the coordinates of the main display graph.
     *
     * @return the new path node
     */
    public TSPNode addPathNode(TSPEdge pathEdge, TSConstPoint point) {
        TSPoint localPoint = new TSPoint(point);
        TSDGraph graph = getTransformGraph();

        if (graph != null) {
            graph.inverseExpandedTransformPoint(localPoint);
        }

        return addLocalPathNode(pathEdge, localPoint);
    }

    /**
     * Adds a bend on a path edge, at a point in the coordinates of this edge's graph. The path
     * edge ends at the new path node, and a new path edge leaves it.
     *
     * @return the new path node
     */
    public TSPNode addLocalPathNode(TSPEdge pathEdge, TSConstPoint point) {
        int index = pathEdges.indexOf(pathEdge);
        TSPNode pathNode = newPathNode();
        pathNode.setOwner(this);
        pathNode.centerX = point.getX();
        pathNode.centerY = point.getY();
        pathNodes.add(index, pathNode);
        pathEdges.add(index + 1, new TSPEdge(this));
        relink();
        pathNode.onInsert(this);
        pathChanged();
        return pathNode;
    }

    /**
     * Removes a path node and the path edge that leaves it; the path edge that entered it then
     * runs on to where the removed one ended.
     *
     * @return the removed path edge, to give back to insertPathSegment
     */
    public TSPEdge removePathSegment(TSPNode pathNode) {
        int index = pathNodes.indexOf(pathNode);
        TSPEdge outEdge = (TSPEdge) pathEdges.get(index + 1);
        pathNodes.remove(index);
        pathEdges.remove(index + 1);
        // relink leaves the removed pieces with their ends, so insertPathSegment can put them
        // back.
        relink();
        pathNode.onRemove(this);
        pathChanged();
        return outEdge;
    }

    /**
     * Puts back a path node and the path edge that left it, as removePathSegment took them out.
     */
    public void insertPathSegment(TSPNode pathNode, TSPEdge outEdge) {
        int index = 0;

        while (getPathEdgeAtIndex(index).getTargetNode() != outEdge.getTargetNode()) {
            index++;
        }

        pathNodes.add(index, pathNode);
        pathEdges.add(index + 1, outEdge);
        relink();
        pathNode.onInsert(this);
        pathChanged();
    }

    /**
     * Removes a path node for good.
     */
    public void discard(TSPNode pathNode) {
        removePathSegment(pathNode);
        pathNode.onDiscard(this);
    }

    /**
     * Removes all path nodes for good; the edge runs straight from source to target.
     */
    public void discardAllPathNodes() {
        while (!pathNodes.isEmpty()) {
            discard((TSPNode) pathNodes.get(0));
        }
    }

    /**
     * Sets the ends of the path edges, and the path edge that leaves each path node, from the
     * order of the lists.
     */
    void relink() {
        for (int i = 0; i < pathEdges.size(); i++) {
            TSPEdge pathEdge = (TSPEdge) pathEdges.get(i);
            pathEdge.setSourceNode((i == 0) ? getSourceNode() : (TSGraphMember) pathNodes.get(i - 1));
            pathEdge.setTargetNode((i == pathNodes.size()) ? getTargetNode() : (TSGraphMember) pathNodes.get(i));

            if (i > 0) {
                ((TSPNode) pathNodes.get(i - 1)).outEdge = pathEdge;
            }
        }
    }

    /**
     * Called when the path changed: the calculated clippings are dropped and the labels follow.
     */
    void pathChanged() {
        discardCalculatedClippings();
        ltUpdateBoundsOfLabels();

        TSDGraph graph = (TSDGraph) getOwnerGraph();
        if (graph != null && isOwned()) {
            graph.onGeometryChanged();
        }
    }

    /**
     * Returns the labels.
     */
    public List labels() {
        return labels;
    }

    /**
     * Returns the number of labels.
     */
    public int numberOfLabels() {
        return labels.size();
    }

    /**
     * Creates a label at the source end of this edge and inserts it.
     *
     * @return the new label
     */
    public TSEdgeLabel addLabel() {
        TSEdgeLabel label = newLabel();
        insert(label);
        return label;
    }

    /**
     * Inserts a label into this edge.
     */
    public void insert(TSEdgeLabel label) {
        labels.add(label);
        label.onInsert(this);
        label.updatePosition();
    }

    /**
     * Removes a label from this edge; the label keeps it as owner.
     */
    public void remove(TSEdgeLabel label) {
        if (labels.remove(label)) {
            label.onRemove(this);
        }
    }

    /**
     * Places the labels along the path again.
     */
    public void ltUpdateBoundsOfLabels() {
        for (Object label : labels) {
            ((TSEdgeLabel) label).updatePosition();
        }
    }

    /**
     * Returns the clipping at the source node, calculated first if there is none.
     */
    public EdgeClipping getSourceClipping() {
        if (sourceClipping == null) {
            TSPEdge first = getFirstDrawablePEdge();
            sourceClipping = calculateClipping(getSourceNode(), (first.getTargetNode() instanceof TSPNode)
                    ? ((TSPNode) first.getTargetNode()).getLocalCenter() : endCenter(getTargetNode()));
        }
        return sourceClipping;
    }

    /**
     * Returns the clipping at the target node, calculated first if there is none.
     */
    public EdgeClipping getTargetClipping() {
        if (targetClipping == null) {
            TSPEdge last = getLastDrawablePEdge();
            targetClipping = calculateClipping(getTargetNode(), (last.getSourceNode() instanceof TSPNode)
                    ? ((TSPNode) last.getSourceNode()).getLocalCenter() : endCenter(getSourceNode()));
        }
        return targetClipping;
    }

    /**
     * Sets the clipping at the source node.
     */
    public void setSourceClipping(EdgeClipping clipping) {
        sourceClipping = clipping;
    }

    /**
     * Sets the clipping at the target node.
     */
    public void setTargetClipping(EdgeClipping clipping) {
        targetClipping = clipping;
    }

    /**
     * Drops the calculated clippings, so the next read calculates them from the geometry.
     */
    public void discardCalculatedClippings() {
        if (sourceClipping != null && sourceClipping.calculated) {
            sourceClipping = null;
        }
        if (targetClipping != null && targetClipping.calculated) {
            targetClipping = null;
        }
    }

    /**
     * Returns where the edge meets its source node, in the coordinates of its graph.
     */
    public TSConstPoint getSourceClippingPoint() {
        return clippingPoint(getSourceNode(), getSourceClipping());
    }

    /**
     * Returns where the edge meets its target node, in the coordinates of its graph.
     */
    public TSConstPoint getTargetClippingPoint() {
        return clippingPoint(getTargetNode(), getTargetClipping());
    }

    /**
     * Returns the bounds of an end node in the coordinates of this edge's transform graph.
     */
    TSConstRect endBounds(TSGraphMember node) {
        TSSolidGeometricObject end = (TSSolidGeometricObject) node;

        if (end.getOwnerGraph() == getOwnerGraph()) {
            return end.getLocalBounds();
        }

        TSRect bounds = new TSRect(end.getBounds());
        TSDGraph graph = getTransformGraph();

        if (graph != null) {
            graph.inverseExpandedTransformRect(bounds);
        }

        return bounds;
    }

    /**
     * Returns the graph in whose coordinates the path lies: the owner graph, or for an edge of
     * the intergraph the innermost graph that holds both end nodes, directly or nested; null if
     * there is none.
     */
    public TSDGraph getTransformGraph() {
        if (!isIntergraphEdge()) {
            return (TSDGraph) getOwnerGraph();
        }

        List ancestors = new ArrayList();

        for (TSGraph graph = getSourceNode().getOwnerGraph(); graph != null; graph = enclosingGraph(graph)) {
            ancestors.add(graph);
        }

        for (TSGraph graph = getTargetNode().getOwnerGraph(); graph != null; graph = enclosingGraph(graph)) {
            if (ancestors.contains(graph)) {
                return (TSDGraph) graph;
            }
        }

        return null;
    }

    /**
     * Returns the graph a graph is nested in: that of its parent node, or the transform graph of
     * its parent edge; null for a root graph.
     */
    static TSGraph enclosingGraph(TSGraph graph) {
        TSGraphMember parent = graph.getParent();

        if (parent instanceof TSDEdge) {
            return ((TSDEdge) parent).getTransformGraph();
        }

        return (parent != null) ? parent.getOwnerGraph() : null;
    }

    TSConstPoint endCenter(TSGraphMember node) {
        TSConstRect bounds = endBounds(node);
        return new TSConstPoint(bounds.getCenterX(), bounds.getCenterY());
    }

    TSConstPoint clippingPoint(TSGraphMember node, EdgeClipping clipping) {
        return new ClippingAnchor(clipping).getPosition(endBounds(node));
    }

    /**
     * Calculates where the line from the center of an end node toward a point leaves the node's
     * shape; at the center if the point lies inside it.
     */
    EdgeClipping calculateClipping(TSGraphMember node, TSConstPoint toward) {
        TSConstRect bounds = endBounds(node);
        TSConstPoint crossing = ((TSSolidGeometricObject) node).getShape().intersection(
                bounds.getCenterX(), bounds.getCenterY(), toward.getX(), toward.getY(),
                bounds.getCenterX(), bounds.getCenterY(), bounds.getWidth(), bounds.getHeight());

        if (crossing == null || bounds.getWidth() == 0 || bounds.getHeight() == 0) {
            return new EdgeClipping(0, 0, true);
        }

        return new EdgeClipping((crossing.getX() - bounds.getCenterX()) / bounds.getWidth(),
                (crossing.getY() - bounds.getCenterY()) / bounds.getHeight(), true);
    }

    /**
     * Returns the points of the path in the coordinates of this edge's graph: the clipping
     * points and the bends between them.
     */
    List<TSConstPoint> pathPoints() {
        List<TSConstPoint> points = new ArrayList<>();
        points.add(getSourceClippingPoint());

        for (Object pathNode : pathNodes) {
            points.add(((TSPNode) pathNode).getLocalCenter());
        }

        points.add(getTargetClippingPoint());
        return points;
    }

    /**
     * Returns the connector of the source node this edge is attached to, or null.
     */
    public TSConnector getSourceConnector() {
        return sourceConnector;
    }

    /**
     * Attaches this edge to a connector of its source node, or to the node itself with null.
     */
    public void setSourceConnector(TSConnector connector) {
        sourceConnector = connector;
    }

    /**
     * Returns the connector of the target node this edge is attached to, or null.
     */
    public TSConnector getTargetConnector() {
        return targetConnector;
    }

    /**
     * Attaches this edge to a connector of its target node, or to the node itself with null.
     */
    public void setTargetConnector(TSConnector connector) {
        targetConnector = connector;
    }

    /**
     * Drops the calculated clippings of the edges and places their labels again.
     */
    static void adjustClippings(List edges) {
        for (Object edge : edges) {
            ((TSDEdge) edge).discardCalculatedClippings();
            ((TSDEdge) edge).ltUpdateBoundsOfLabels();
        }
    }

    /**
     * Returns true if the graph manager made this edge to stand for edges whose ends lie hidden
     * in collapsed nodes.
     */
    public boolean isMetaEdge() {
        return metaEdge;
    }

    /**
     * Returns true if both end nodes are set and in a graph.
     */
    public boolean isConnected() {
        return getSourceNode() != null && getTargetNode() != null && getSourceNode().isOwned()
                && getTargetNode().isOwned();
    }

    /**
     * Returns the length of the path from the source clipping point to the target clipping point.
     */
    public double length() {
        List<TSConstPoint> points = pathPoints();
        double length = 0;

        for (int i = 1; i < points.size(); i++) {
            length += points.get(i - 1).distance(points.get(i));
        }

        return length;
    }

    /**
     * Replaces the bends with new ones at the given points of the main display graph, in order
     * from the source.
     */
    public void reroute(List points) {
        discardAllPathNodes();

        for (Object point : points) {
            addPathNode((TSPEdge) pathEdges.get(pathEdges.size() - 1), (TSConstPoint) point);
        }
    }

    /**
     * Returns where the path ends, in the coordinates of the main display graph.
     */
    public TSConstPoint getTargetPoint() {
        return getLastDrawablePEdge().getTargetPoint();
    }

    /**
     * Returns the distance from the point to the nearer clipping point, in the coordinates of
     * this edge's transform graph.
     */
    public double distanceFromEndPoint(TSConstPoint point) {
        return Math.min(point.distance(getSourceClippingPoint()), point.distance(getTargetClippingPoint()));
    }
}
