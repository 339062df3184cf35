package com.ralrotro.interactive;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSEPNode;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.interactive.hittesting.HitTestingEngine;
import com.ralrotro.interactive.hittesting.GrappleHitTestingEngine;
import com.ralrotro.interactive.hittesting.HitTestQuery;
import com.ralrotro.interactive.hittesting.RectangleHitResult;
import com.ralrotro.interactive.hittesting.HitTestResult;
import com.ralrotro.interactive.hittesting.ListHitResult;
import com.ralrotro.interactive.hittesting.SingleObjectHitResult;
import com.ralrotro.interactive.hittesting.GrappleHitResult;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.geom.Line2D;
import java.io.Serializable;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Hit testing service for a viewport canvas. Given a position or a
 * rectangle in world coordinates, this class finds the graph objects
 * of a requested type in a specified graph.
 * <p>
 * Hit testing uses a tolerance that is read from the interactive
 * preferences and converted to world coordinates with the current
 * transform.
 */
public class TSHitTesting implements Serializable
{
    /**
     * Stores the canvas associated with this service.
     */
    TSViewportCanvas canvas = null;
    /**
     * Stores the graph manager associated with this service.
     */
    TSEGraphManager graphManager = null;
    /**
     * Stores the object used to set the preferences associated with this 
     * service.
     * @see com.ralrotro.util.preference.TSPreferenceData
     */
    TSPreferenceData preferenceData = null;
    /**
     * Stores the transform object used to perform hit testing on the objects 
     * in the active graph.
     */
    TSTransform transform = null;
    /**
     * Stores the hit tolerance in world coordinates.
     */
    private double worldHitTolerance = 0;
    /**
     * Stores the hit tolerance in device pixels.
     */
    private int deviceHitTolerance = 0;
    /**
     * Stores the hit tolerance threshold in world coordinates.
     */
    private double worldHitToleranceThreshold = 0;
    /**
     * Flag set when only visible objects should be hit tested, 
     * and <i>false</i> otherwise.
     */
    private boolean visibleObjectsOnly = true;

    /**
     * Creates an instance with the specified canvas.
     * 
     * @param canvas The canvas to use.
     */
    public TSHitTesting(TSViewportCanvas canvas) {
        super();

        // Get the graph manager.
        this.canvas = canvas;
        // The graph manager is read once, here, so the canvas must not be null. A canvas that
        // switches to another graph manager makes a new service for it.
        graphManager = canvas.getGraphManager();
    }

    /**
     * Factory method to create a new hit testing engine.
     * 
     *@return the new hit testing engine.
     */
    protected HitTestingEngine getHitTestingEngine() {
        // Each query builds a fresh engine, so no hit state carries over from one query to the
        // next. Subclasses can override this factory to supply their own engine. The engine is
        // handed this object, which holds the tolerances that updateHitTolerances set just before.
        return new HitTestingEngine(this);
    }

    /**
     * Factory method to create a new grapple hit testing engine.
     * 
     * @return the new hit testing engine.
     */
    protected GrappleHitTestingEngine getGrappleHitTestingEngine() {
        // Only getGrappleAt and getOwnerOfGrappleAt use this engine. The methods that find objects
        // all use getHitTestingEngine.
        return new GrappleHitTestingEngine(this);
    }

    /**
     * Creates a quantized hit testing area at the specified point based on the 
     * current hit testing tolerance.
     * 
     * @param pos The world position of the point that you are creating the 
     *            quantized hit area at.
     * @return A rectangle hit result covering the area around the point.
     */
    private HitTestResult createHitArea(TSConstPoint pos) {
        // worldHitTolerance is already half of the converted width, so doubling it makes the
        // half-width of the area equal the full converted width. For example, if widthToWorld
        // returned 6.0, the tolerance is 3.0 and the area spans pos plus or minus 6.0, a square
        // 12.0 wide.
        double hitTol = getWorldHitTolerance();
        // When no transform is set, the tolerance is 0, so this rectangle shrinks to the single
        // point pos.
        return new RectangleHitResult(new TSRect(pos.getX() - (hitTol * 2.0), pos.getY()
                - (hitTol * 2.0), pos.getX() + (hitTol * 2.0), pos.getY() + (hitTol * 2.0)));
    }

    /**
     * Gets the object in the graph at the point specified. Given a 
     * graph and a set of world coordinates indicating a position in 
     * the canvas, this method determines which object in the 
     * specified graph is at the position.
     * <p> 
     * You can specify <i>null</i> for the <code>graph</code>
     * parameter, in which case hit testing is performed on the
     * main display graph of the graph manager.
     * 
     * @param pt The position in the canvas used for hit detection.
     * @param graph The graph in which hit testing will take place.
     * @param visibleOnly <i>true</i> if only objects in the visible region
     *            should be hit tested and <i>false</i> otherwise.    
     * @return The object at the specified position in the specified graph.
     * @see #getGraphObjectListAt(TSConstPoint, TSEGraph, boolean) 
     */
    public TSEObject getGraphObjectAt(TSConstPoint pt, TSEGraph graph, boolean visibleOnly) {
        // Get the graph.
        if (graph == null) {
            // The main display graph is cast, so it must be a TSEGraph. The same holds in every
            // method below that falls back to it.
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }
        // Set up the hit tolerances.
        updateHitTolerances();

        // Set up to perform the hit test.
        HitTestQuery query = new HitTestQuery();
        HitTestingEngine hitTestingEngine = getHitTestingEngine();

        // Get the quantitized hit test area.
        HitTestResult area = createHitArea(pt);

        // Set the hit detection object.
        hitTestingEngine.setHitPoint(pt);

        // Set the graph in which hit detection test will take place.
        query.setGraph(graph);

        // Set the visibility flag.
        query.setVisibleOnly(visibleOnly);

        // Set the object types that are hit-detectable.
        query.setHitNodes(true);
        // Path edges are not enabled here, although getGraphObjectListAt enables them, so this
        // method can return a different set of candidates.
        query.setHitEdges(true);
        query.setHitConnectors(true);
        query.setHitPathNodes(true);
        query.setHitNodeLabels(true);
        query.setHitEdgeLabels(true);
        query.setHitConnectorLabels(true);
        query.setEngine(hitTestingEngine);
        // The area around pt serves as the result object, while the engine is given pt itself as
        // the hit point.
        query.setResult(area);

        // Perform hit test.
        query.execute();

        // Return the first result.
        return (TSEObject)area.getResult();
    }

    /**
     * Gets a list of objects in the graph at the point specified. Given a 
     * graph and a set of world coordinates indicating a position in 
     * the canvas, this method determines which objects in the 
     * specified graph are at the position. 
     * <p>
     * If you specify <i>null</i> for the <code>graph</code>
     * parameter, then hit testing will be performed on the main display
     * graph of the graph manager.
     * 
     * @param pt The position in the canvas used for hit detection.
     * @param graph The graph in which hit testing will take place. Can be 
     *              <i>null</i>.
     * @param visibleOnly <i>true</i> if only objects in the visible region
     *            should be hit tested and <i>false</i> otherwise.    
     * @return All objects located at the specified position.
     * @see #getGraphObjectAt(TSConstPoint, TSEGraph, boolean)
     */
    public List getGraphObjectListAt(TSConstPoint pt, TSEGraph graph, boolean visibleOnly) {
        // Get the graph.
        if (graph == null) {
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }

        // Initialize variables.
        List hitResultList = new Vector();

        // Set up the hit tolerances.
        updateHitTolerances();

        // Set up to perform the hit test.
        HitTestQuery query = new HitTestQuery();
        HitTestingEngine hitTestingEngine = getHitTestingEngine();
        query.setEngine(hitTestingEngine);

        // Set the hit detection object.
        hitTestingEngine.setHitPoint(pt);

        query.setGraph(graph);
        query.setVisibleOnly(visibleOnly);
        query.setHitNodes(true);
        query.setHitEdges(true);
        query.setHitConnectors(true);
        query.setHitPathNodes(true);
        query.setHitPathEdges(true);
        query.setHitNodeLabels(true);
        query.setHitEdgeLabels(true);
        query.setHitConnectorLabels(true);

        // Every category below is wired to the same list, so the caller gets nodes, edges,
        // connectors, labels and path objects mixed together. The caller must check each element's
        // type.
        ListHitResult listResult = new ListHitResult();
        listResult.setNodeList(hitResultList);
        listResult.setEdgeList(hitResultList);
        listResult.setConnectorList(hitResultList);
        listResult.setPathNodeList(hitResultList);
        listResult.setPathEdgeList(hitResultList);
        listResult.setNodeLabelList(hitResultList);
        listResult.setEdgeLabelList(hitResultList);
        listResult.setConnectorLabelList(hitResultList);
        query.setResult(listResult);

        // Perform hit test.
        query.execute();

        // Return the list of results.
        return hitResultList;
    }

    /**
     * Gets the node in the graph at the point specified. Given a 
     * graph and a set of world coordinates indicating a position in 
     * the canvas, this method determines which node in the 
     * specified graph is at the position. 
     * <p>
     * If you specify <i>null</i> for the <code>graph</code>
     * parameter, then hit testing will be performed on the main display
     * graph of the graph manager.
     * <p>
     * If the coordinates fall on more than one object, use 
     * the other methods for returning a list of nodes.
     * 
     * @param pt The position in the canvas used for hit detection.
     * @param graph The graph in which hit testing will take place.
     * @param visibleOnly <i>true</i> if only objects in the visible region
     *            should be hit tested and <i>false</i> otherwise.    
     * @return The node at the specified position.
     * @see #getNodeListAt(TSConstPoint,TSEGraph,boolean)            
     */
    public TSENode getNodeAt(TSConstPoint pt, TSEGraph graph, boolean visibleOnly) {
        // Get the graph.
        if (graph == null) {
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }
        // Set up the hit tolerances.
        updateHitTolerances();

        // Set up to perform the hit test.
        HitTestQuery query = new HitTestQuery();
        HitTestingEngine hitTestingEngine = getHitTestingEngine();
        query.setEngine(hitTestingEngine);

        // A single-object result keeps one object even when several nodes overlap pt. Use
        // getNodeListAt to get all of them.
        HitTestResult foundResult = new SingleObjectHitResult();

        // Set the hit detection object.
        hitTestingEngine.setHitPoint(pt);

        query.setGraph(graph);
        query.setVisibleOnly(visibleOnly);
        query.setResult(foundResult);
        query.setHitNodes(true);

        // Perform hit test.
        query.execute();

        // Return the first result.
        return (TSENode)foundResult.getResult();
    }

    /**
     * Gets a list of nodes in the graph at the point specified. Given a 
     * graph and a set of world coordinates indicating a position in 
     * the canvas, this method determines which nodes in the 
     * specified graph are at the position. 
     * <p>
     * If you specify <i>null</i> for the <code>graph</code>
     * parameter, then hit testing will be performed on the main display
     * graph of the graph manager.
     * 
     * @param pt The position in the canvas used for hit detection.
     * @param graph The graph in which hit testing will take place.
     * @param visibleOnly <i>true</i> if only objects in the visible region
     *            should be hit tested and <i>false</i> otherwise.     
     * @return All nodes located at the specified position.
     * @see #getNodeAt(TSConstPoint,TSEGraph,boolean)          
     */
    public List getNodeListAt(TSConstPoint pt, TSEGraph graph, boolean visibleOnly) {
        // Get the graph.
        if (graph == null) {
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }

        // Initialize variables.
        List hitResultList = new Vector();

        // Set up the hit tolerances.
        updateHitTolerances();

        // Set up to perform the hit test.
        HitTestQuery query = new HitTestQuery();
        HitTestingEngine hitTestingEngine = getHitTestingEngine();
        query.setEngine(hitTestingEngine);

        // Set the hit detection object.
        hitTestingEngine.setHitPoint(pt);

        query.setGraph(graph);
        query.setVisibleOnly(visibleOnly);

        ListHitResult listResult = new ListHitResult();
        listResult.setNodeList(hitResultList);
        query.setResult(listResult);

        query.setHitNodes(true);

        // Perform hit test.
        query.execute();

        // Return the list of results.
        return hitResultList;
    }

    /**
     * Gets the expanded node in the graph at the point specified. 
     * Given a graph and a set of world coordinates indicating a 
     * position in the canvas, this method determines which expanded 
     * node in the specified graph is at the position. 
     * <p>
     * If you specify <i>null</i> for the <code>graph</code>
     * parameter, then hit testing will be performed on the main display
     * graph of the graph manager.
     * 
     * @param pt The position in the canvas used for hit detection.
     * @param graph The graph in which hit testing will take place.
     * @param visibleOnly <i>true</i> if only objects in the visible region
     *            should be hit tested and <i>false</i> otherwise.     
     * @return The expanded node at the specified position.
     * @see #getExpandedNodeListAt(TSConstPoint,TSEGraph,boolean)           
     */
    public TSENode getExpandedNodeAt(TSConstPoint pt, TSEGraph graph, boolean visibleOnly) {
        // Get the graph.
        if (graph == null) {
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }
        // Set up the hit tolerances.
        updateHitTolerances();

        // Set up to perform the hit test.
        HitTestQuery query = new HitTestQuery();
        HitTestingEngine hitTestingEngine = getHitTestingEngine();
        query.setEngine(hitTestingEngine);

        // Set the hit detection object.
        hitTestingEngine.setHitPoint(pt);

        query.setGraph(graph);
        query.setVisibleOnly(visibleOnly);

        HitTestResult foundResult = new SingleObjectHitResult();
        query.setResult(foundResult);

        query.setHitNodes(true);
        // This limits node hits to expanded nodes. getGraphAt depends on this through
        // getExpandedNodeAt.
        query.setExpandedNodesOnly(true);

        // Perform hit test.
        query.execute();

        // Get the result as a node.
        return (TSENode)foundResult.getResult();
    }

    /**
     * Gets a list of expanded nodes in the graph at the point specified. 
     * Given a graph and a set of world coordinates indicating a 
     * position in the canvas, this method determines which expanded 
     * nodes in the specified graph are at the position. 
     * <p>
     * If you specify <i>null</i> for the <code>graph</code>
     * parameter, then hit testing will be performed on the main display
     * graph of the graph manager.
     * 
     * @param pt The position in the canvas used for hit detection.
     * @param graph The graph in which hit testing will take place.
     * @param visibleOnly <i>true</i> if only objects in the visible region
     *            should be hit tested and <i>false</i> otherwise.     
     * @return All expanded nodes located at the specified position.
     * @see #getExpandedNodeAt(TSConstPoint,TSEGraph,boolean)            
     */
    public List getExpandedNodeListAt(TSConstPoint pt, TSEGraph graph, boolean visibleOnly) {
        // Get the graph.
        if (graph == null) {
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }
        // Set up the hit tolerances.
        updateHitTolerances();

        List hitResultList = new Vector();

        // Set up to perform the hit test.
        HitTestQuery query = new HitTestQuery();
        HitTestingEngine hitTestingEngine = getHitTestingEngine();
        query.setEngine(hitTestingEngine);

        // Set the hit detection object.
        hitTestingEngine.setHitPoint(pt);

        query.setGraph(graph);
        query.setVisibleOnly(visibleOnly);

        ListHitResult listResult = new ListHitResult();
        query.setResult(listResult);

        query.setHitNodes(true);
        query.setExpandedNodesOnly(true);

        // The list is attached after setResult but still before execute. It must be in place
        // before execute runs, or the hits have nowhere to go.
        listResult.setNodeList(hitResultList);

        // Perform hit test.
        query.execute();

        // Return the list of expanded nodes.
        return hitResultList;
    }

    /**
     * Gets the edge in the graph at the point specified. Given a 
     * graph and a set of world coordinates indicating a position in 
     * the canvas, this method determines which edge in the 
     * specified graph is at the position. If the coordinates 
     * fall on more than one object, only one of them is 
     * returned. You can retrieve the list of matching edges using 
     * the other methods.
     * <p>
     * If you specify <i>null</i> for the <code>graph</code>
     * parameter, then hit testing will be performed on the main display
     * graph of the graph manager.
     * 
     * @param pt The position in the canvas used for hit detection.
     * @param graph The graph in which hit testing will take place.
     * @param visibleOnly <i>true</i> if only objects in the visible region
     *            should be hit tested and <i>false</i> otherwise.     
     * @return The edge at the specified position.
     * @see #getEdgeListAt(TSConstPoint, TSEGraph, boolean)          
     */
    public TSEEdge getEdgeAt(TSConstPoint pt, TSEGraph graph, boolean visibleOnly) {
        // Get the graph.
        if (graph == null) {
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }
        // Set up the hit tolerances.
        updateHitTolerances();

        // Set up to perform the hit test.
        HitTestQuery query = new HitTestQuery();
        HitTestingEngine hitTestingEngine = getHitTestingEngine();
        query.setEngine(hitTestingEngine);

        // Set the hit detection object.
        hitTestingEngine.setHitPoint(pt);

        query.setGraph(graph);
        query.setVisibleOnly(visibleOnly);

        HitTestResult foundResult = new SingleObjectHitResult();
        query.setResult(foundResult);

        query.setHitEdges(true);

        // Perform hit test.
        query.execute();

        // Return the edge.
        return (TSEEdge)foundResult.getResult();
    }

    /**
     * Gets a list of edges in the graph at the point specified. 
     * Given a graph and a set of world coordinates indicating a position 
     * in the canvas, this method returns a list of edges in the 
     * specified graph that are at the position.
     * <p>
     * If you specify <i>null</i> for the <code>graph</code>
     * parameter, then hit testing will be performed on the main display
     * graph of the graph manager.
     * 
     * @param pt The position in the canvas used for hit detection.
     * @param graph The graph in which hit testing will take place.
     * @param visibleOnly <i>true</i> if only objects in the visible region
     *            should be hit tested and <i>false</i> otherwise.     
     * @return All edges located at the specified position.
     */
    public List getEdgeListAt(TSConstPoint pt, TSEGraph graph, boolean visibleOnly) {
        // Get the graph.
        if (graph == null) {
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }
        // Set up the hit tolerances.
        updateHitTolerances();

        List hitResultList = new Vector();

        // Set up to perform the hit test.
        HitTestQuery query = new HitTestQuery();
        HitTestingEngine hitTestingEngine = getHitTestingEngine();
        query.setEngine(hitTestingEngine);

        // Set the hit detection object.
        hitTestingEngine.setHitPoint(pt);

        query.setGraph(graph);
        query.setVisibleOnly(visibleOnly);

        ListHitResult listResult = new ListHitResult();
        query.setResult(listResult);

        query.setHitEdges(true);

        listResult.setEdgeList(hitResultList);

        // Perform hit test.
        query.execute();

        // Return the list of edges.
        return hitResultList;
    }

    /**
     * Gets the intergraph edge in the graph at the point specified. Given a 
     * graph and a set of world coordinates indicating a position in 
     * the canvas, this method determines which intergraph edge in the 
     * specified graph is at the position. If the coordinates 
     * fall on more than one object, only one of them is 
     * returned. You can retrieve the list of matching edges using 
     * the other methods.
     * <p>
     * If you specify <i>null</i> for the <code>graph</code>
     * parameter, then hit testing will be performed on the main display
     * graph of the graph manager.
     * 
     * @param pt The position in the canvas used for hit detection.
     * @param graph The graph in which hit testing will take place.
     * @param visibleOnly <i>true</i> if only objects in the visible region
     *            should be hit tested and <i>false</i> otherwise.     
     * @return The intergraph edge at the specified position.
     * @see #getIntergraphEdgeListAt(TSConstPoint, TSEGraph, boolean)          
     */
    public TSEEdge getIntergraphEdgeAt(TSConstPoint pt, TSEGraph graph, boolean visibleOnly) {
        // Get the graph.
        if (graph == null) {
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }
        // Set up the hit tolerances.
        updateHitTolerances();

        // Set up to perform the hit test.
        HitTestQuery query = new HitTestQuery();
        HitTestingEngine hitTestingEngine = getHitTestingEngine();
        query.setEngine(hitTestingEngine);

        // Set the hit detection object.
        hitTestingEngine.setHitPoint(pt);

        query.setGraph(graph);
        query.setVisibleOnly(visibleOnly);

        HitTestResult foundResult = new SingleObjectHitResult();
        query.setResult(foundResult);

        query.setHitEdges(true);
        // Among edge hits, only intergraph edges are kept.
        query.setIntergraphEdgesOnly(true);

        // Perform hit test.
        query.execute();

        // Return the intergraph edge.
        return (TSEEdge)foundResult.getResult();
    }

    /**
     * Gets a list of intergraph edges in the graph at the point specified. 
     * Given a graph and a set of world coordinates indicating a position 
     * in the canvas, this method returns a list of intergraph edges in 
     * the specified graph that are at the position.
     * 
     * <p>
     * If you specify <i>null</i> for the <code>graph</code>
     * parameter, then hit testing will be performed on the main display
     * graph of the graph manager.
     * 
     * @param pt The position in the canvas used for hit detection.
     * @param graph The graph in which hit testing will take place.
     * @param visibleOnly <i>true</i> if only objects in the visible region
     *            should be hit tested and <i>false</i> otherwise.     
     * @return All intergraph edges located at the specified position.
     */
    public List getIntergraphEdgeListAt(TSConstPoint pt, TSEGraph graph, boolean visibleOnly) {
        // Get the graph.
        if (graph == null) {
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }
        // Set up the hit tolerances.
        updateHitTolerances();

        List hitResultList = new Vector();

        // Set up to perform the hit test.
        HitTestQuery query = new HitTestQuery();
        HitTestingEngine hitTestingEngine = getHitTestingEngine();
        query.setEngine(hitTestingEngine);

        // Set the hit detection object.
        hitTestingEngine.setHitPoint(pt);

        query.setGraph(graph);
        query.setVisibleOnly(visibleOnly);

        ListHitResult listResult = new ListHitResult();
        query.setResult(listResult);

        query.setHitEdges(true);
        query.setIntergraphEdgesOnly(true);

        listResult.setEdgeList(hitResultList);

        // Perform hit test.
        query.execute();

        // Return the list of edges.
        return hitResultList;
    }

    /**
     * Gets the connector attached to a node at the point specified. 
     * Given a graph and a set of world coordinates indicating a position 
     * in the canvas, this method returns the connector from a node 
     * in the specified graph at the position.
     * <p>
     * If you specify <i>null</i> for the <code>graph</code>
     * parameter, then hit testing will be performed on the main display
     * graph of the graph manager.
     * 
     * @param pt The position in the canvas used for hit detection.
     * @param graph The graph in which hit testing will take place.
     * @param visibleOnly <i>true</i> if only objects in the visible region
     *            should be hit tested and <i>false</i> otherwise.     
     * @return The connector at the specified position.
     * @see #getConnectorListAt(TSConstPoint, TSEGraph, boolean)         
     */
    public TSEConnector getConnectorAt(TSConstPoint pt, TSEGraph graph, boolean visibleOnly) {
        // Get the graph.
        if (graph == null) {
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }
        // Set up the hit tolerances.
        updateHitTolerances();

        // Set up to perform the hit test.
        HitTestQuery query = new HitTestQuery();
        HitTestingEngine hitTestingEngine = getHitTestingEngine();
        query.setEngine(hitTestingEngine);

        // Set the hit detection object.
        hitTestingEngine.setHitPoint(pt);

        query.setGraph(graph);
        query.setVisibleOnly(visibleOnly);

        HitTestResult foundResult = new SingleObjectHitResult();
        query.setResult(foundResult);

        query.setHitConnectors(true);

        // Perform hit test.
        query.execute();

        // Return the connector.
        return (TSEConnector)foundResult.getResult();
    }

    /**
     * Gets a list of connectors attached to a node at the point specified. 
     * Given a graph and a set of world coordinates indicating a position 
     * in the canvas, this method returns a list of connectors that are located at 
     * the position. 
     * 
     * <p>
     * If you specify <i>null</i> for the <code>graph</code>
     * parameter, then hit testing will be performed on the main display
     * graph of the graph manager.
     * 
     * @param pt The position in the canvas used for hit detection.
     * @param graph The graph in which hit testing will take place.
     * @param visibleOnly <i>true</i> if only objects in the visible region
     *            should be hit tested and <i>false</i> otherwise.     
     * @return All connectors located at the specified position.
     * @see #getConnectorAt(TSConstPoint,TSEGraph,boolean)        
     */
    public List getConnectorListAt(TSConstPoint pt, TSEGraph graph, boolean visibleOnly) {
        // Get the graph.
        if (graph == null) {
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }

        List hitResultList = new Vector();

        // Set up the hit tolerances.
        updateHitTolerances();

        // Set up to perform the hit test.
        HitTestQuery query = new HitTestQuery();
        HitTestingEngine hitTestingEngine = getHitTestingEngine();
        query.setEngine(hitTestingEngine);

        // Set the hit detection object.
        hitTestingEngine.setHitPoint(pt);

        query.setGraph(graph);
        query.setVisibleOnly(visibleOnly);

        ListHitResult listResult = new ListHitResult();
        query.setResult(listResult);

        query.setHitConnectors(true);

        listResult.setConnectorList(hitResultList);

        // Perform hit test.
        query.execute();

        // Return the list of connectors.
        return hitResultList;
    }

    /**
     * Gets the node label at the point specified. Given a graph and a 
     * set of world coordinates indicating a position in the canvas, 
     * this method returns the node label from the specified
     * graph that is at the position. 
     * <p>
     * If you specify <i>null</i> for the <code>graph</code>
     * parameter, then hit testing will be performed on the main display
     * graph of the graph manager.
     * 
     * @param pt The position in the canvas used for hit detection.
     * @param graph The graph in which hit testing will take place.
     * @param visibleOnly <i>true</i> if only objects in the visible region
     *            should be hit tested and <i>false</i> otherwise.     
     * @return The node label at the specified position.
     * @see #getNodeLabelListAt(TSConstPoint, TSEGraph, boolean) 
     */
    public TSENodeLabel getNodeLabelAt(TSConstPoint pt, TSEGraph graph, boolean visibleOnly) {
        // Get the graph.
        if (graph == null) {
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }

        // Set up the hit tolerances.
        updateHitTolerances();

        // Set up to perform the hit test.
        HitTestQuery query = new HitTestQuery();
        HitTestingEngine hitTestingEngine = getHitTestingEngine();
        query.setEngine(hitTestingEngine);

        // Set the hit detection object.
        hitTestingEngine.setHitPoint(pt);

        query.setGraph(graph);
        query.setVisibleOnly(visibleOnly);

        HitTestResult foundResult = new SingleObjectHitResult();
        query.setResult(foundResult);

        query.setHitNodeLabels(true);

        // Perform hit test.
        query.execute();

        // Return the node label.
        return (TSENodeLabel)foundResult.getResult();
    }

    /**
     * Gets a list of node labels at the point specified. Given a graph and a 
     * set of world coordinates indicating a position in the canvas, 
     * this method returns a list of node labels that are at the position. 
     * <p>
     * If you specify <i>null</i> for the <code>graph</code>
     * parameter, then hit testing will be performed on the main display
     * graph of the graph manager.
     * 
     * @param pt The position in the canvas used for hit detection.
     * @param graph The graph in which hit testing will take place.
     * @param visibleOnly <i>true</i> if only objects in the visible region
     *            should be hit tested and <i>false</i> otherwise.     
     * @return All node labels located at the specified position.
     * @see #getNodeLabelAt(TSConstPoint, TSEGraph, boolean)
     */
    public List getNodeLabelListAt(TSConstPoint pt, TSEGraph graph, boolean visibleOnly) {
        // Get the graph.
        if (graph == null) {
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }
        // Set up the hit tolerances.
        updateHitTolerances();

        List hitResultList = new Vector();

        // Set up to perform the hit test.
        HitTestQuery query = new HitTestQuery();
        HitTestingEngine hitTestingEngine = getHitTestingEngine();
        query.setEngine(hitTestingEngine);

        // Set the hit detection object.
        hitTestingEngine.setHitPoint(pt);

        query.setGraph(graph);
        query.setVisibleOnly(visibleOnly);

        ListHitResult listResult = new ListHitResult();
        query.setResult(listResult);

        query.setHitNodeLabels(true);

        listResult.setNodeLabelList(hitResultList);

        // Perform hit test.
        query.execute();

        // Return the list of node labels.
        return hitResultList;
    }

    /**
     * Gets the edge label at the point specified. Given a graph and a 
     * set of world coordinates indicating a position in the canvas, 
     * this method returns the edge label from the specified
     * graph that is at the position. 
     * <p>
     * If you specify <i>null</i> for the <code>graph</code>
     * parameter, then hit testing will be performed on the main display
     * graph of the graph manager.
     * 
     * @param pt The position in the canvas used for hit detection.
     * @param graph The graph in which hit testing will take place.
     * @param visibleOnly <i>true</i> if only objects in the visible region
     *            should be hit tested and <i>false</i> otherwise.
     * @return The edge label at the specified position.
     * @see #getEdgeLabelListAt(TSConstPoint, TSEGraph, boolean)
     */
    public TSEEdgeLabel getEdgeLabelAt(TSConstPoint pt, TSEGraph graph, boolean visibleOnly) {
        // Get the graph.
        if (graph == null) {
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }
        // Set up the hit tolerances.
        updateHitTolerances();

        // Set up to perform the hit test.
        HitTestQuery query = new HitTestQuery();
        HitTestingEngine hitTestingEngine = getHitTestingEngine();
        query.setEngine(hitTestingEngine);

        // Set the hit detection object.
        hitTestingEngine.setHitPoint(pt);

        query.setGraph(graph);
        query.setVisibleOnly(visibleOnly);

        HitTestResult foundResult = new SingleObjectHitResult();
        query.setResult(foundResult);

        query.setHitEdgeLabels(true);

        // Perform hit test.
        query.execute();

        // Return the edge label.
        return (TSEEdgeLabel)foundResult.getResult();
    }

    /**
     * Gets a list of edge labels at the point specified. Given a graph and a 
     * set of world coordinates indicating a position in the canvas, 
     * this method returns a list of edge labels that are at the position. 
     * <p>
     * If you specify <i>null</i> for the <code>graph</code>
     * parameter, then hit testing will be performed on the main display
     * graph of the graph manager.
     * 
     * @param pt The position in the canvas used for hit detection.
     * @param graph The graph in which hit testing will take place.
     * @param visibleOnly <i>true</i> if only objects in the visible region
     *            should be hit tested and <i>false</i> otherwise.     
     * @return All edge labels located at the specified position.
     * @see #getEdgeLabelAt(TSConstPoint, TSEGraph, boolean)      
     */
    public List getEdgeLabelListAt(TSConstPoint pt, TSEGraph graph, boolean visibleOnly) {
        // Get the graph.
        if (graph == null) {
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }
        // Set up the hit tolerances.
        updateHitTolerances();

        List hitResultList = new Vector();

        // Set up to perform the hit test.
        HitTestQuery query = new HitTestQuery();
        HitTestingEngine hitTestingEngine = getHitTestingEngine();
        query.setEngine(hitTestingEngine);

        // Set the hit detection object.
        hitTestingEngine.setHitPoint(pt);

        query.setGraph(graph);
        query.setVisibleOnly(visibleOnly);

        ListHitResult listResult = new ListHitResult();
        query.setResult(listResult);

        query.setHitEdgeLabels(true);

        listResult.setEdgeLabelList(hitResultList);

        // Perform hit test.
        query.execute();

        // Return the list of edge labels.
        return hitResultList;
    }

    /**
     * Gets the intergraph edge label at the point specified. Given a graph and a 
     * set of world coordinates indicating a position in the canvas, 
     * this method returns the intergraph edge label from the specified
     * graph that is at the position. 
     * <p>
     * If you specify <i>null</i> for the <code>graph</code>
     * parameter, then hit testing will be performed on the main display
     * graph of the graph manager.
     * 
     * @param pt The position in the canvas used for hit detection.
     * @param graph The graph in which hit testing will take place.
     * @param visibleOnly <i>true</i> if only objects in the visible region
     *            should be hit tested and <i>false</i> otherwise.     
     * @return The intergraph edge label at the specified position.
     * @see #getIntergraphEdgeLabelListAt(TSConstPoint, TSEGraph, boolean)       
     */
    public TSEEdgeLabel getIntergraphEdgeLabelAt(TSConstPoint pt, TSEGraph graph, boolean visibleOnly) {
        // Get the graph.
        if (graph == null) {
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }

        // Set up the hit tolerances.
        updateHitTolerances();

        // Set up to perform the hit test.
        HitTestQuery query = new HitTestQuery();
        HitTestingEngine hitTestingEngine = getHitTestingEngine();
        query.setEngine(hitTestingEngine);

        // Set the hit detection object.
        hitTestingEngine.setHitPoint(pt);

        query.setGraph(graph);
        query.setVisibleOnly(visibleOnly);

        HitTestResult foundResult = new SingleObjectHitResult();
        query.setResult(foundResult);

        // Together with the edge-label flag, this restricts label hits to the labels described as
        // intergraph edge labels in this method's contract.
        query.setIntergraphEdgesOnly(true);
        query.setHitEdgeLabels(true);

        // Perform hit test.
        query.execute();

        // Return the intergraph edge label.
        return (TSEEdgeLabel)foundResult.getResult();
    }

    /**
     * Gets a list of intergraph edge labels at the point specified. Given a graph and a 
     * set of world coordinates indicating a position in the canvas, 
     * this method returns a list of intergraph edge labels that are at the position. 
     * <p>
     * If you specify <i>null</i> for the <code>graph</code>
     * parameter, then hit testing will be performed on the main display
     * graph of the graph manager.
     * 
     * @param pt The position in the canvas used for hit detection.
     * @param graph The graph in which hit testing will take place.
     * @param visibleOnly <i>true</i> if only objects in the visible region
     *            should be hit tested and <i>false</i> otherwise.     
     * @return All intergraph edge labels located at the specified position.
     * @see #getIntergraphEdgeLabelAt(TSConstPoint, TSEGraph, boolean)      
     */
    public List getIntergraphEdgeLabelListAt(TSConstPoint pt, TSEGraph graph, boolean visibleOnly) {
        // Get the graph.
        if (graph == null) {
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }

        // Set up the hit tolerances.
        updateHitTolerances();

        List hitResultList = new Vector();

        // Set up to perform the hit test.
        HitTestQuery query = new HitTestQuery();
        HitTestingEngine hitTestingEngine = getHitTestingEngine();
        query.setEngine(hitTestingEngine);

        // Set the hit detection object.
        hitTestingEngine.setHitPoint(pt);

        query.setGraph(graph);
        query.setVisibleOnly(visibleOnly);

        ListHitResult listResult = new ListHitResult();
        query.setResult(listResult);

        query.setIntergraphEdgesOnly(true);
        query.setHitEdgeLabels(true);

        listResult.setEdgeLabelList(hitResultList);

        // Perform hit test.
        query.execute();

        // Return the list of intergraph edge labels.
        return hitResultList;
    }

    /**
     * Gets the connector label at the point specified. Given a graph and a 
     * set of world coordinates indicating a position in the canvas, 
     * this method returns the connector label from the specified
     * graph that is at the position. 
     * <p>
     * If you specify <i>null</i> for the <code>graph</code>
     * parameter, then hit testing will be performed on the main display
     * graph of the graph manager.
     * 
     * @param pt The position in the canvas used for hit detection.
     * @param graph The graph in which hit testing will take place.
     * @param visibleOnly <i>true</i> if only objects in the visible region
     *            should be hit tested and <i>false</i> otherwise.     
     * @return The connector label at the specified position.
     * @see #getConnectorLabelListAt(TSConstPoint, TSEGraph, boolean)         
     */
    public TSEConnectorLabel getConnectorLabelAt(TSConstPoint pt, TSEGraph graph, boolean visibleOnly) {
        // Get the graph.
        if (graph == null) {
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }
        // Set up the hit tolerances.
        updateHitTolerances();

        // Set up to perform the hit test.
        HitTestQuery query = new HitTestQuery();
        HitTestingEngine hitTestingEngine = getHitTestingEngine();
        query.setEngine(hitTestingEngine);

        // Set the hit detection object.
        hitTestingEngine.setHitPoint(pt);

        query.setGraph(graph);
        query.setVisibleOnly(visibleOnly);

        HitTestResult foundResult = new SingleObjectHitResult();
        query.setResult(foundResult);

        query.setHitConnectorLabels(true);

        // Perform hit test.
        query.execute();

        // Return the connector label.
        return (TSEConnectorLabel)foundResult.getResult();
    }

    /**
     * Gets a list of connector labels at the point specified. Given a graph 
     * and a set of world coordinates indicating a position in the canvas, 
     * this method returns a list of connector labels that are at the position. 
     * <p>
     * If you specify <i>null</i> for the <code>graph</code>
     * parameter, then hit testing will be performed on the main display
     * graph of the graph manager.
     * 
     * @param pt The position in the canvas used for hit detection.
     * @param graph The graph in which hit testing will take place.
     * @param visibleOnly <i>true</i> if only objects in the visible region
     *            should be hit tested and <i>false</i> otherwise.     
     * @return All connector labels located at the specified position.
     * @see #getConnectorLabelAt(TSConstPoint, TSEGraph, boolean)       
     */
    public List getConnectorLabelListAt(TSConstPoint pt, TSEGraph graph, boolean visibleOnly) {
        // Get the graph.
        if (graph == null) {
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }

        // Set up the hit tolerances.
        updateHitTolerances();

        List hitResultList = new Vector();

        // Set up to perform the hit test.
        HitTestQuery query = new HitTestQuery();
        HitTestingEngine hitTestingEngine = getHitTestingEngine();
        query.setEngine(hitTestingEngine);

        // Set the hit detection object.
        hitTestingEngine.setHitPoint(pt);

        query.setGraph(graph);
        query.setVisibleOnly(visibleOnly);

        ListHitResult listResult = new ListHitResult();
        query.setResult(listResult);

        query.setHitConnectorLabels(true);

        listResult.setConnectorLabelList(hitResultList);

        // Perform hit test.
        query.execute();

        // Return the list of connector labels.
        return hitResultList;
    }

    /**
     * Gets the path node at the point specified. Given a graph and a 
     * set of world coordinates indicating a position in the canvas, 
     * this method returns the path node from the specified
     * graph that is at the position. 
     * <p>
     * If you specify <i>null</i> for the <code>graph</code>
     * parameter, then hit testing will be performed on the main display
     * graph of the graph manager.
     * 
     * @param pt The position in the canvas used for hit detection.
     * @param graph The graph in which hit testing will take place.
     * @param visibleOnly <i>true</i> if only objects in the visible region
     *            should be hit tested and <i>false</i> otherwise.     
     * @return The path node at the specified position.
     * @see #getPathNodeListAt(TSConstPoint, TSEGraph, boolean)
     */
    public TSEPNode getPathNodeAt(TSConstPoint pt, TSEGraph graph, boolean visibleOnly) {
        // Get the graph.
        if (graph == null) {
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }

        // Set up the hit tolerances.
        updateHitTolerances();

        // Set up to perform the hit test.
        HitTestQuery query = new HitTestQuery();
        HitTestingEngine hitTestingEngine = getHitTestingEngine();
        query.setEngine(hitTestingEngine);

        // Set the hit detection object.
        hitTestingEngine.setHitPoint(pt);

        query.setGraph(graph);
        query.setVisibleOnly(visibleOnly);

        HitTestResult foundResult = new SingleObjectHitResult();
        query.setResult(foundResult);

        query.setHitPathNodes(true);

        // Perform hit test.
        query.execute();

        // Return the path node.
        return (TSEPNode)foundResult.getResult();
    }

    /**
     * Gets a list of path nodes at the point specified. Given a graph and a 
     * set of world coordinates indicating a position in the canvas, 
     * this method returns a list of path nodes that are at the position. 
     * <p>
     * If you specify <i>null</i> for the <code>graph</code>
     * parameter, then hit testing will be performed on the main display
     * graph of the graph manager.
     * 
     * @param pt The position in the canvas used for hit detection.
     * @param graph The graph in which hit testing will take place.
     * @param visibleOnly <i>true</i> if only objects in the visible region
     *            should be hit tested and <i>false</i> otherwise.     
     * @return All path nodes located at the specified position.
     */
    public List getPathNodeListAt(TSConstPoint pt, TSEGraph graph, boolean visibleOnly) {
        // Get the graph.
        if (graph == null) {
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }
        // Set up the hit tolerances.
        updateHitTolerances();

        List hitResultList = new Vector();

        // Set up to perform the hit test.
        HitTestQuery query = new HitTestQuery();
        HitTestingEngine hitTestingEngine = getHitTestingEngine();
        query.setEngine(hitTestingEngine);

        // Set the hit detection object.
        hitTestingEngine.setHitPoint(pt);

        query.setGraph(graph);
        query.setVisibleOnly(visibleOnly);

        ListHitResult listResult = new ListHitResult();
        query.setResult(listResult);

        query.setHitPathNodes(true);

        listResult.setPathNodeList(hitResultList);

        // Perform hit test.
        query.execute();

        // Return the list of path nodes.
        return hitResultList;
    }

    /**
     * Gets a path edge at the point specified. Given a graph and a 
     * set of world coordinates indicating a position in the canvas, 
     * this method returns a path edge from the specified graph that is at
     * the position. 
     * <p>
     * If you specify <i>null</i> for the <code>graph</code>
     * parameter, then hit testing will be performed on the main display
     * graph of the graph manager.
     * 
     * @param pt The position in the canvas used for hit detection.
     * @param graph The graph in which hit testing will take place.
     * @param visibleOnly <i>true</i> if only objects in the visible region
     *            should be hit tested and <i>false</i> otherwise.     
     * @return The path edge at the specified position.
     * @see #getPathEdgeListAt(TSConstPoint, TSEGraph, boolean)          
     */
    public TSPEdge getPathEdgeAt(TSConstPoint pt, TSEGraph graph, boolean visibleOnly) {
        // Get the graph.
        if (graph == null) {
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }

        // Set up the hit tolerances.
        updateHitTolerances();

        // Set up to perform the hit test.
        HitTestQuery query = new HitTestQuery();
        HitTestingEngine hitTestingEngine = getHitTestingEngine();
        query.setEngine(hitTestingEngine);

        // Set the hit detection object.
        hitTestingEngine.setHitPoint(pt);

        query.setGraph(graph);
        query.setVisibleOnly(visibleOnly);

        HitTestResult foundResult = new SingleObjectHitResult();
        query.setResult(foundResult);

        query.setHitPathEdges(true);

        // Perform hit test.
        query.execute();

        // Return the path edge.
        return (TSPEdge)foundResult.getResult();
    }

    /**
     * Gets the path edge of the edge that is closest to the position.
     * 
     * @param pt The position used for hit detection.
     * @param edge The edge being tested.
     * @return the path edge that is closest to the position, or <i>null</i> if the
     * edge has no path edges.
     */
    public TSPEdge getClosestPathEdge(TSConstPoint pt, TSEEdge edge) {
        // This stays null when the edge has no path edges. A null edge fails at the pathEdges
        // call.
        TSPEdge result = null;

        // Get minimum distance to a path edge.
        double minDist = Double.MAX_VALUE;

        // Test each path edge, from the last to the first.
        List pathEdges = edge.pathEdges();
        // The iterator starts past the last element and walks backward. Because the comparison
        // below uses <=, a tie goes to the earlier path edge in list order. For example, if path
        // edges 0 and 2 are both 1.5 from pt, edge 2 is chosen first and then replaced by edge 0.
        ListIterator iterator = pathEdges.listIterator(pathEdges.size());

        while (iterator.hasPrevious()) {
            TSPEdge pedge = (TSPEdge)iterator.previous();

            TSConstPoint sPoint = pedge.getSourcePoint();
            TSConstPoint tPoint = pedge.getTargetPoint();

            // Distance from the position to this path edge segment.
            double dist = Line2D.ptSegDist(sPoint.getX(), sPoint.getY(), tPoint.getX(), tPoint.getY(), pt.getX(), pt
                    .getY());
            // The <= also ensures a first candidate is taken even if its distance equals
            // Double.MAX_VALUE. A non-empty list therefore never yields null.
            if (dist <= minDist) {
                result = pedge;
                minDist = dist;
            }
        }

        return result;
    }

    /**
     * Gets a list of path edges at the point specified. Given a graph and a 
     * set of world coordinates indicating a position in the canvas, 
     * this method returns a list of path edges that are at the position. 
     * 
     * <p>
     * If you specify <i>null</i> for the <code>graph</code>
     * parameter, then hit testing will be performed on the main display
     * graph of the graph manager.
     * 
     * @param pt The position in the canvas used for hit detection.
     * @param graph The graph in which hit testing will take place.
     * @param visibleOnly <i>true</i> if only objects in the visible region
     *            should be hit tested and <i>false</i> otherwise.     
     * @return All path edges located at the specified position.
     * @see #getPathEdgeAt(TSConstPoint, TSEGraph, boolean)        
     */
    public List getPathEdgeListAt(TSConstPoint pt, TSEGraph graph, boolean visibleOnly) {
        // Get the graph.
        if (graph == null) {
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }

        // Set up the hit tolerances.
        updateHitTolerances();

        List hitResultList = new Vector();

        // Set up to perform the hit test.
        HitTestQuery query = new HitTestQuery();
        HitTestingEngine hitTestingEngine = getHitTestingEngine();
        query.setEngine(hitTestingEngine);

        // Set the hit detection object.
        hitTestingEngine.setHitPoint(pt);

        query.setGraph(graph);
        query.setVisibleOnly(visibleOnly);

        ListHitResult listResult = new ListHitResult();
        query.setResult(listResult);

        query.setHitPathEdges(true);

        listResult.setPathEdgeList(hitResultList);

        // Perform hit test.
        query.execute();

        // Return the list of path edges.
        return hitResultList;
    }

    /**
     * Gets the graph in the graph hierarchy at the point specified.  
     * Given a graph and a set of world coordinates indicating a 
     * position in the canvas, this method finds the expanded node at 
     * the position. If the position is on the frame of that node, its 
     * owner graph is returned, otherwise its child graph is returned. 
     * If there is no expanded node at the position, the specified 
     * graph is returned.
     * 
     * <p>
     * If you specify <i>null</i> for the <code>graph</code>
     * parameter, then hit testing will be performed on the main display
     * graph of the graph manager.
     * 
     * @param pt The position in the canvas used for hit detection.
     * @param graph The graph in which hit testing will take place.
     * @return The graph at the specified position.
     */
    public TSEGraph getGraphAt(TSConstPoint pt, TSEGraph graph) {
        // Get the graph.
        if (graph == null) {
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }
        // Set up the hit tolerances.
        updateHitTolerances();

        // This is the answer when no expanded node lies under pt.
        TSEGraph graphAtPosition = graph;
        // This call always tests visible objects only, whatever the caller wants. It also
        // recomputes the tolerances a second time.
        TSENode node = getExpandedNodeAt(pt, graph, true);

        // If the position is on a node, then check the node.
        if (node != null) {
            // Check if pt is on a node enclosure.
            if (node.intersectsNodeFrame(pt)) {
                // A hit on the frame of an expanded node selects the graph that contains that
                // node, not the graph nested inside it.
                graphAtPosition = (TSEGraph) node.getOwnerGraph();
            } else {
                // The position is inside the expanded node, so use its
                // child graph.
                graphAtPosition = (TSEGraph) node.getChildGraph();
            }
        }

        return graphAtPosition;
    }

    /**
     * Finds all objects in the graph that intersect a specified rectangular region.  
     * Given a graph and a rectangle indicating a target region in 
     * the canvas, this method identifies the objects of the requested 
     * types in the specified graph that intersect the region. Only the 
     * object types whose list is not <i>null</i> are tested.
     * <p>
     * If you specify <i>null</i> for the <code>graph</code>
     * parameter, then hit testing will be performed on the main display
     * graph of the graph manager.
     * 
     * @param rect The region used for hit detection.
     * @param graph The graph in which hit testing will take place.
     * @param visibleOnly <i>true</i> if only objects in the visible region
     *            should be hit tested and <i>false</i> otherwise.     
     * @param nodes A list for storing the nodes that were found at the target 
     *              position.
     * @param edges A list for storing the edges that were found at the target 
     *              position.
     * @param connectors A list for storing the connectors that were found at 
     *                   the target position.
     * @param nodeLabels A list for storing the node labels that were found at 
     *                   the target position.
     * @param edgeLabels A list for storing the edge labels that were found at 
     *                   the target position.
     * @param connectorLabels A list for storing the connector labels that 
     *                        were found at the target position.
     * @param pathNodes A list for storing the intermediate path nodes that 
     *                  were found at the target position.
     * @param pathEdges A list for storing the path edges that were found at 
     *                  the target position.
     */
    public void findObjectsIntersectingRect(TSConstRect rect, TSEGraph graph, boolean visibleOnly, List nodes,
            List edges, List connectors, List nodeLabels, List edgeLabels, List connectorLabels, List pathNodes,
            List pathEdges) {
        // Get the graph.
        if (graph == null) {
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }
        // Set up the hit tolerances.
        updateHitTolerances();

        // Set up to perform the hit test.
        HitTestQuery query = new HitTestQuery();
        // The rectangle is used exactly as given. Unlike point queries, it is not widened by
        // createHitArea.
        HitTestingEngine hitTestingEngine = getHitTestingEngine();
        query.setEngine(hitTestingEngine);

        // Set the hit detection object.
        hitTestingEngine.setHitRect(rect);

        query.setGraph(graph);
        query.setVisibleOnly(visibleOnly);

        // A category is tested only when its list is non-null. If every list is null, the query
        // runs with no type enabled. The same list may be passed for several categories to collect
        // them together.
        ListHitResult listResult = new ListHitResult();
        query.setResult(listResult);

        if (nodes != null) {
            query.setHitNodes(true);
            listResult.setNodeList(nodes);
        }

        if (edges != null) {
            query.setHitEdges(true);
            listResult.setEdgeList(edges);
        }

        if (connectors != null) {
            query.setHitConnectors(true);
            listResult.setConnectorList(connectors);
        }

        if (pathNodes != null) {
            query.setHitPathNodes(true);
            listResult.setPathNodeList(pathNodes);
        }

        if (pathEdges != null) {
            query.setHitPathEdges(true);
            listResult.setPathEdgeList(pathEdges);
        }

        if (nodeLabels != null) {
            query.setHitNodeLabels(true);
            listResult.setNodeLabelList(nodeLabels);
        }
        if (edgeLabels != null) {
            query.setHitEdgeLabels(true);
            listResult.setEdgeLabelList(edgeLabels);
        }
        if (connectorLabels != null) {
            query.setHitConnectorLabels(true);
            listResult.setConnectorLabelList(connectorLabels);
        }

        // Perform hit test.
        query.execute();
    }

    /**
     * Gets the grapple number at the point specified. Given a graph and a 
     * set of world coordinates indicating a position in the canvas, 
     * this method returns the grapple number from the specified
     * graph that is at the position. 
     * <p>
     * If you specify <i>null</i> for the <code>graph</code>
     * parameter, then hit testing will be performed on the main display
     * graph of the graph manager.
     * 
     * @param pt The position in the canvas used for hit detection.
     * @param graph The graph in which hit testing will take place.
     * @param visibleOnly <i>true</i> if only objects in the visible region
     *            should be hit tested, and <i>false</i> otherwise.     
     * @return The grapple at the specified position, or 0 if none was found.
     * 
     */
    public int getGrappleAt(TSConstPoint pt, TSEGraph graph, boolean visibleOnly) {
        // 0 is returned when no grapple is found.
        int result = 0;

        // Get the graph.
        if (graph == null) {
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }

        // Set up the hit tolerances.
        updateHitTolerances();

        // Set up to perform the hit test.
        HitTestQuery query = new HitTestQuery();
        // A GrappleHitTestingEngine can be stored here, so it is a kind of HitTestingEngine and
        // takes the same query setup.
        HitTestingEngine hitTestingEngine = getGrappleHitTestingEngine();
        query.setEngine(hitTestingEngine);

        // Set the hit detection object.
        hitTestingEngine.setHitPoint(pt);

        query.setGraph(graph);
        query.setVisibleOnly(visibleOnly);

        // Only nodes and node, edge and connector labels take part in grapple hits. Edges,
        // connectors and path objects are never searched here.
        query.setHitNodes(true);
        query.setHitNodeLabels(true);
        query.setHitEdgeLabels(true);
        query.setHitConnectorLabels(true);

        // setup the grapple hit query
        GrappleHitResult foundResult = new GrappleHitResult();
        // A GrappleHitResult reports both the grapple number and its owner. Each method reads only
        // one of them.
        query.setResult(foundResult);

        // Perform hit test.
        query.execute();

        // retrieve the grapple
        Integer grapple = foundResult.getResult();
        if (grapple != null) {
            // The Integer is unboxed only after the null check, which avoids a
            // NullPointerException when nothing was hit.
            result = grapple;
        }
        return result;
    }

    /**
     * Gets the object owning a grapple at the point specified. Given a graph and a 
     * set of world coordinates indicating a position in the canvas, 
     * this method returns the grapple owner from the specified
     * graph that is at the position. 
     * <p>
     * If you specify <i>null</i> for the <code>graph</code>
     * parameter, then hit testing will be performed on the main display
     * graph of the graph manager.
     * 
     * @param pt The position in the canvas used for hit detection.
     * @param graph The graph in which hit testing will take place.
     * @param visibleOnly <i>true</i> if only objects in the visible region
     *            should be hit tested, and <i>false</i> otherwise.      
     * @return The owner of the grapple at the specified position.
     * 
     */
    public TSESolidObject getOwnerOfGrappleAt(TSConstPoint pt, TSEGraph graph, boolean visibleOnly) {
        TSESolidObject result = null;

        // Get the graph.
        if (graph == null) {
            graph = (TSEGraph) graphManager.getMainDisplayGraph();
        }

        // Set up the hit tolerances.
        updateHitTolerances();

        // Set up to perform the hit test.
        HitTestQuery query = new HitTestQuery();
        HitTestingEngine hitTestingEngine = getGrappleHitTestingEngine();
        query.setEngine(hitTestingEngine);

        // Set the hit detection object.
        hitTestingEngine.setHitPoint(pt);

        query.setGraph(graph);
        query.setVisibleOnly(visibleOnly);

        query.setHitNodes(true);
        query.setHitNodeLabels(true);
        query.setHitEdgeLabels(true);
        query.setHitConnectorLabels(true);

        // setup the grapple hit query
        GrappleHitResult foundResult = new GrappleHitResult();
        query.setResult(foundResult);

        // Perform hit test.
        query.execute();

        // retrieve the owner of the grapple
        TSGeometricObject owner = foundResult.getOwner();
        if (owner != null) {
            // The owner is cast, so a grapple owner that is not a TSESolidObject would raise a
            // ClassCastException here.
            result = (TSESolidObject)owner;
        }
        return result;
    }

    /**
     * Updates the hit tolerances. This method accesses the system preference tailor 
     * <code>TSInteractivePreferenceTailor</code> to obtain the device
     * hit tolerance and threshold, and converts them to world coordinates
     * with the current transform.
     */
    private void updateHitTolerances() {
        // A new tailor is built on every update, so preference changes take effect at the next
        // query.
        TSInteractivePreferenceTailor preferenceTailor =
                new TSInteractivePreferenceTailor(getPreferenceData());

        // Get the pixel-based hit tolerance
        deviceHitTolerance = preferenceTailor.getHitTolerance();
        // Get the pixel-based tolerance threshold
        int devHitToleranceThreshold = preferenceTailor.getHitToleranceThreshold();

        // Without a transform, both world tolerances become 0. Point queries then test only the
        // exact position.
        if (getTransform() != null) {
            // Change the device (screen) tolerance width into a logical (world) tolerance width
            worldHitTolerance = getTransform().widthToWorld(deviceHitTolerance);
            // Only worldHitTolerance is halved below. The threshold keeps the full converted
            // width, and deviceHitTolerance stays unhalved in pixels. For example, if widthToWorld
            // gives 12.0 for the tolerance and 20.0 for the threshold, the stored values are 6.0
            // and 20.0.
            worldHitToleranceThreshold = getTransform().widthToWorld(devHitToleranceThreshold);
        } else {
            // Force tolerances to be zero
            worldHitTolerance = 0.0;
            worldHitToleranceThreshold = 0.0;
        }
        // Halve the world tolerance width
        worldHitTolerance = worldHitTolerance / 2.0;
    }

    /**
     * Gets the preference data that is used to set the preferences for this class.
     * @return The object used to set the preferences associated with this class.
     * @see com.ralrotro.util.preference.TSPreferenceData
     */
    public TSPreferenceData getPreferenceData() {
        return preferenceData;
    }

    /**
     * Sets the preference data that is used to set the preferences for this class.
     * @param preferenceData The object used to set the preferences associated with 
     *        this class.
     * @see com.ralrotro.util.preference.TSPreferenceData
     */
    public void setPreferenceData(TSPreferenceData preferenceData) {
        // The new preference data is read only when updateHitTolerances next runs, which happens
        // at the start of each query.
        this.preferenceData = preferenceData;
    }

    /**
     * Gets the visible objects only flag.
     * @return <i>true</i> if only visible objects should be hit tested
     *  and <i>false</i> otherwise.
     */
    public boolean isVisibleObjectsOnly() {
        return visibleObjectsOnly;
    }

    /**
     * Sets the visible objects only flag.
     * 
     * @param visibleOnly <i>true</i> if only objects in the viewport that
     * are inside the visible rectangle should be checked and <i>false</i> 
     * otherwise.
     */
    public void setVisibleObjectsOnly(boolean visibleOnly) {
        visibleObjectsOnly = visibleOnly;
    }

    /**
     * Gets the hit tolerance in world coordinates.
     * @return The hit tolerance in world coordinates.
     */
    public double getWorldHitTolerance() {
        // This holds the value from the last query and stays 0 until the first query runs. It is
        // already half of the converted device tolerance.
        return worldHitTolerance;
    }

    /**
     * Gets the hit tolerance in device pixels.
     * @return The hit tolerance in device pixels.
     */
    public int getDeviceHitTolerance() {
        // This stays 0 until the first query reads the preferences.
        return deviceHitTolerance;
    }

    /**
     * Gets the hit tolerance threshold in world coordinates.
     * @return The hit tolerance threshold in world coordinates.
     */
    public double getWorldHitToleranceThreshold() {
        // Like the world tolerance, this is refreshed only at the start of each query, but it is
        // never halved.
        return worldHitToleranceThreshold;
    }

    /**
     * Gets the graph manager associated with this hit testing service.
     * @return The graph manager.
     */
    public TSEGraphManager getGraphManager() {
        return graphManager;
    }

    /**
     * Gets the transform object used to perform hit testing on the objects in the 
     * active graph.
     * @return The transform object.
     */
    public TSTransform getTransform() {
        return transform;
    }

    /**
     * Sets the transform object used to perform hit testing on the objects in the 
     * active graph.
     * @param transform The transform object.
     */
    public void setTransform(TSTransform transform) {
        // The tolerances are converted with this transform at the next query. Passing null makes
        // them 0.
        this.transform = transform;
    }

    /**
     * Gets the canvas associated with this service.
     * @return The canvas object.
     */
    public TSViewportCanvas getCanvas() {
        return canvas;
    }
}
