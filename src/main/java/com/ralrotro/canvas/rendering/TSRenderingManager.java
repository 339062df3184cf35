package com.ralrotro.canvas.rendering;

import com.ralrotro.canvas.TSERenderableObject;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphManager;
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
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.preference.TSPreferenceData;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Responsible for drawing instances of a <code>TSEGraphManager</code> using
 * a <code>TSRenderingContext</code>.
 *
 * @see TSRenderingContext
 */
public class TSRenderingManager
{
    /**
     * The manager to be rendered.
     */
    private TSEGraphManager manager;

    /**
     * The renderer.
     */
    private TSRenderingContext context;

    /**
     * The list of renderable objects to be drawn with this context.
     */
    private List renderableObjects;

    /**
     * The clip region.
     */
    private TSConstRect clipBounds = null;

    /**
     * The world to device transform used to draw this manager.
     */
    private TSTransform transform = null;

    /**
     * The preference data which affects rendering.
     */
    private TSPreferenceData preferenceData = null;

    /**
     * The grid to render.
     */
    private TSGrid grid = null;

    /**
     * Caches, per object, whether it should be drawn as though it were
     * selected, that is, whether it or one of its connectors, path nodes
     * or labels is selected.  Cleared after each full draw.
     */
    private Map selectionCache = new WeakHashMap();

    /**
     * Creates an instance of <code>TSRenderingManager</code>.
     *
     * @param manager the manager to render
     * @param context the renderer
     */
    public TSRenderingManager( TSEGraphManager manager,
        TSRenderingContext context )
    {
        this.manager = manager;
        this.context = context;

    }

    /**
     * Draws the associated manager using the associated renderer.
     *
     * @see #drawManager(TSEGraphManager, TSRenderingContext)
     */
    public void draw()
    {
        TSConstRect clipBounds = getClipBounds();

        TSRenderingContext context =
            getContext();
        // A null clip tells the context to filter nothing.
        context.init( clipBounds );

        drawManager( getManager(), context );

        // Renderable objects are issued after the whole graph, including intergraph edges.
        drawRenderableObjects();

        // The cache is cleared after every full draw, so selection changes between draws are seen.
        // The weak keys also let removed objects be collected.
        clearSelectionCache();

        context.end();
    }

    /**
     * Draws the associated list of renderable objects.
     */
    private void drawRenderableObjects()
    {
        if ( renderableObjects != null )
        {
            TSRenderingContext context =
                getContext();
            Iterator iter = renderableObjects.iterator();
            while ( iter.hasNext() )
            {
                context.drawRenderableObject(
                    (TSERenderableObject)iter.next() );
            }
        }
    }

    /**
     * Draws the grid if it exists.
     */
    private void drawGrid()
    {
        TSGrid grid = getGrid();
        if ( grid != null )
        {
            getContext().drawGrid(grid);
        }
    }

    /**
     * Draws the specified manager.
     *
     * @param manager the manager to render
     * @param context the renderer
     */
    void drawManager( TSEGraphManager manager,
        TSRenderingContext context )
    {
        context.startGroup( manager );

        // A new tailor is built from the current preference data on every draw, so preference
        // changes take effect on the next draw.
        drawGraph(
            (TSEGraph)manager.getMainDisplayGraph(),
            context, new TSRenderingPreferenceTailor(
                getPreferenceData() ) );

        context.endGroup();
    }

    /**
     * Draws the given graph.
     *
     * @param graph the graph to draw
     * @param context the context to use to render the graph
     * @param prefTailor the preference tailor used for rendering this graph
     */
    void drawGraph( TSEGraph graph,
        TSRenderingContext context, TSRenderingPreferenceTailor prefTailor )
    {
        context.startGroup( graph );

        // Returns null for the main display graph and for graphs that are not child graphs;
        // nothing is pushed for them. Otherwise the clip is also narrowed to this graph's frame.
        List savedState = pushGraphTransform( graph, context, true );

        boolean drawUI = true;
        // Only a child graph nested in a node can have its UI suppressed. The main display graph's
        // UI is always drawn.
        if ( !graph.isMainDisplayGraph() &&
            graph.getParent() instanceof TSENode )
        {
            TSENode node = (TSENode)graph.getParent();
            // In selected-only mode a child graph's frame is drawn only when its parent node is
            // selected. Its contents are still walked, because they may hold selected objects.
            if ( prefTailor.isDrawSelectedOnly() &&
                !node.isSelected() )
            {
                drawUI = false;
            }
            else if ( !prefTailor.isOpaqueMovement() )
            {
                // Without opaque movement, the child graph's UI is hidden when its node, or any
                // node that contains that node through nested child graphs, is being dragged.
                drawUI = !node.isDragged();
                // Climbs one nesting level per pass and stops at the first dragged ancestor or at
                // a top-level owner graph.
                while ( node.getOwnerGraph().isChildGraph() && drawUI )
                {
                    node = (TSENode)node.getOwnerGraph().getParent();
                    drawUI = !node.isDragged();
                }
            }
        }
        if ( drawUI )
        {
            context.drawGraphUI( graph );

            // The grid is drawn once per draw, right after the main display graph's UI and before
            // any node or edge of it.
            if ( graph == getManager().getMainDisplayGraph() )
            {
                drawGrid();
            }
        }

        boolean drawSelectedOnly = prefTailor.isDrawSelectedOnly();

        final TSTransform transform = getTransform();

        final TSExpTransform expTransform =
            graph.getLocalToMainDisplayGraphTransform();

        TSConstRect clipBounds = getClipBounds();

        // This order decides layering within the graph: whatever is drawn second is painted over
        // the first.
        if ( prefTailor.isDrawNodesBeforeEdges() )
        {
            drawGraphNodes( graph, context,
                drawSelectedOnly, clipBounds, transform, expTransform, prefTailor );
            drawGraphEdges( graph, context,
                drawSelectedOnly, clipBounds, transform, expTransform, prefTailor );
        }
        else
        {
            drawGraphEdges( graph, context,
                drawSelectedOnly, clipBounds, transform, expTransform, prefTailor );
            drawGraphNodes( graph, context,
                drawSelectedOnly, clipBounds, transform, expTransform, prefTailor );
        }

        // drawOver runs after nodes and edges and before the transform is restored. It therefore
        // draws in this graph's coordinates, over its contents.
        graph.getGraphUI().drawOver( context.getGraphics() );

        // Each push must be paired with this restore before endGroup, or the parent graph inherits
        // this graph's transform and clip.
        restoreState( savedState );

        context.endGroup();
    }

    /**
     * Draws the specified graph's nodes, passing each node to be drawn
     * to <code>drawNode(TSENode, TSRenderingContext, TSRenderingPreferenceTailor)</code>.
     *
     * @param graph the graph whose nodes are to be drawn
     * @param context the renderer
     * @param drawSelectedOnly if true, only draw items which are selected
     * @param clipBounds the clip region
     * @param transform the world-to-device transform
     * @param expTransform the expanded to the main display graph's frame transform
     * @param prefTailor the preference tailor used for rendering
     * @see #drawNode(TSENode, TSRenderingContext, TSRenderingPreferenceTailor)
     */
    void drawGraphNodes( TSEGraph graph,
        TSRenderingContext context,
        boolean drawSelectedOnly, TSConstRect clipBounds, TSTransform transform,
        TSExpTransform expTransform, TSRenderingPreferenceTailor prefTailor )
    {
        if ( graph.numberOfNodes() > 0 )
        {
            // A null group wraps all of this graph's nodes as one sequence of operations, separate
            // from each node's own group.
            context.startGroup( null );

            Iterator iter = graph.nodes().iterator();
            while ( iter.hasNext() )
            {
                TSENode node = (TSENode)iter.next();
                // Expanded nodes pass the selected-only filter regardless of selection, because
                // their child graphs may contain selected objects. drawNode then decides whether
                // the node's own UI is drawn.
                if ( node.isVisible() &&
                    ( node.isExpanded() ||
                    !drawSelectedOnly ||
                    isSelectionRelevant( node ) ) )
                {
                    // A null clip means no clip filtering: every visible node is drawn.
                    if ( clipBounds != null )
                    {
                        if ( node.getNodeUI().invalidRegionIntersects( clipBounds,
                            transform, expTransform, true ) )
                        {
                            drawNode( node, context, prefTailor );
                        }
                    }
                    else
                    {
                        drawNode( node, context, prefTailor );
                    }
                }
            }

            context.endGroup();
        }
    }

    /**
     * Draws the given graph's edges and then the intergraph edges whose
     * transform graph is the given graph.  Edges are passed to
     * <code>drawEdge(TSEEdge, TSRenderingContext, TSRenderingPreferenceTailor)</code>.
     *
     * @param graph the graph whose entities are to be drawn
     * @param context the rendering context
     * @param drawSelectedOnly if true, only draw items which are selected
     * @param clipBounds the clip region
     * @param transform the world-to-device transform
     * @param expTransform the expanded to the main display graph's frame
     * transform
     * @param prefTailor the preference tailor used for rendering
     * @see #drawEdge(TSEEdge, TSRenderingContext, TSRenderingPreferenceTailor)
     */
    private void drawGraphEdges( TSEGraph graph,
        TSRenderingContext context,
        boolean drawSelectedOnly, TSConstRect clipBounds, TSTransform transform,
        TSExpTransform expTransform, TSRenderingPreferenceTailor prefTailor )
    {
        if ( graph.numberOfEdges() > 0 )
        {
            context.startGroup( null );

            Iterator iter = graph.edges().iterator();
            while ( iter.hasNext() )
            {
                TSEEdge edge = (TSEEdge)iter.next();
                if ( !edge.isVisible() ||
                    ( drawSelectedOnly && !isSelectionRelevant( edge ) ) )
                {
                    continue;
                }

                if ( clipBounds != null )
                {
                    if ( edge.getEdgeUI().invalidRegionIntersects(
                        clipBounds, transform, expTransform, true ) )
                    {
                        drawEdge( edge, context, prefTailor );
                    }
                }
                else
                {
                    drawEdge( edge, context, prefTailor );
                }
            }

            context.endGroup();
        }

        // Intergraph edges follow the graph's own edges and are drawn even when the graph has no
        // edges of its own.
        drawIntergraphEdgesIn( graph, context, prefTailor );
    }

    /**
     * Draws the node.
     *
     * @param node the node to draw
     * @param prefTailor the preference tailor used for rendering this node
     */
    public void draw( TSENode node, TSRenderingPreferenceTailor prefTailor )
    {
        // The node is forced visible only for the duration of this call. If drawing throws, the
        // flag and the context's transform stay as changed.
        boolean visible = node.isVisible();
        node.setVisible( true );

        // With clipToGraph false the context clip is cleared, so the single node is drawn without
        // clipping to its owner graph's frame.
        List savedState = pushGraphTransform( (TSEGraph)node.getOwnerGraph(),
                getContext(), false );

        drawNode( node, getContext(), prefTailor );

        restoreState( savedState );
        node.setVisible( visible );
    }

    /**
     * Draws the given node.  This method iterates over the node's connectors
     * and labels, passing connectors to be drawn to
     * <code>drawConnector(TSEConnector, TSRenderingContext, TSRenderingPreferenceTailor)</code>
     * and labels to be drawn to <code>drawLabel(TSLabel, TSRenderingContext)</code>.
     *
     * @param node the node to be drawn
     * @param context the rendering context
     * @param prefTailor the preference tailor used for rendering this node
     */
    void drawNode( TSENode node,
        TSRenderingContext context, TSRenderingPreferenceTailor prefTailor )
    {
        context.startGroup( node );

        boolean drawSelectedOnly = prefTailor.isDrawSelectedOnly();

        final TSTransform transform = getTransform();

        final TSExpTransform expTransform =
            ((TSEGraph)node.getOwnerGraph()).getLocalToMainDisplayGraphTransform();

        TSConstRect clipBounds = getClipBounds();

        if ( clipBounds == null || node.getNodeUI().invalidRegionIntersects(
            clipBounds, transform, expTransform ) )
        {
            // The node's UI is suppressed only in selected-only mode for a node that is not itself
            // selected. Selected connectors or labels do not bring it back.
            boolean drawUI = prefTailor.isDrawSelectedOnly() && !node.isSelected()
                ? false : true;

            // Order matters: the node UI goes first, then the child graph contents over it, then
            // the visual cues over both, so a focus cue is not hidden by the contents.
            if ( drawUI || node.isExpanded() )
            {
				if (drawUI) {
					this.context.drawNodeUI(node);
				}

				if ( node.isExpanded() ){
					drawChildGraphContents(node, context, prefTailor);
				}

				if(drawUI) {
					this.context.drawNodeUIVisualCues(node);
				}
            }
        }

        // Connectors and labels are filtered by their own bounds and selection, whether or not the
        // node passed the clip test above.
        if ( node.numberOfConnectors() > 0 )
        {
            context.startGroup( null );

            //draw connectors
            Iterator iter = node.connectors().iterator();
            while ( iter.hasNext() )
            {
                TSEConnector connector =
                    (TSEConnector)iter.next();

                if ( !connector.isVisible() ||
                    ( drawSelectedOnly &&
                    !isSelectionRelevant( connector ) ) )
                {
                    continue;
                }

                if ( clipBounds != null )
                {
                    if ( connector.getConnectorUI().invalidRegionIntersects(
                        clipBounds, transform, expTransform, true ) )
                    {
                        drawConnector( connector, context, prefTailor );
                    }
                }
                else
                {
                    drawConnector( connector, context, prefTailor );
                }
            }

            context.endGroup();
        }

        if ( node.numberOfLabels() > 0 )
        {
            context.startGroup( null );

            //draw node labels
            Iterator iter = node.labels().iterator();
            while ( iter.hasNext() )
            {
                TSENodeLabel label = (TSENodeLabel)iter.next();
                if ( !label.isVisible() ||
                    ( drawSelectedOnly && !isSelectionRelevant( label ) ) )
                {
                    continue;
                }

                if ( clipBounds != null )
                {
                    if ( label.getLabelUI().invalidRegionIntersects( clipBounds,
                        transform, expTransform ) )
                    {
                        drawLabel( label, context );
                    }
                }
                else
                {
                    drawLabel( label, context );
                }
            }

            context.endGroup();
        }

        context.endGroup();
    }

    /**
     * Draws the edge.
     *
     * @param edge the edge to draw
     * @param prefTailor the preference tailor used for rendering this edge
     */
    public void draw( TSEEdge edge, TSRenderingPreferenceTailor prefTailor )
    {
        boolean visible = edge.isVisible();
        edge.setVisible( true );

        // The edge is drawn in its transform graph's coordinates, matching what drawEdge uses for
        // its clip test.
        List savedState = pushGraphTransform( (TSEGraph)edge.getTransformGraph(),
                getContext(), false );

        drawEdge( edge, getContext(), prefTailor );

        restoreState( savedState );
        edge.setVisible( visible );
    }

    /**
     * Draws the given edge, its path nodes and its labels.  This method
     * iterates over the edge's labels passing them to be drawn to
     * <code>drawLabel(TSLabel, TSRenderingContext)</code>.
     *
     * @param edge the edge whose entities are to be drawn
     * @param context the rendering context
     * @param prefTailor the preference tailor used for rendering this edge
     */
    void drawEdge( TSEEdge edge,
        TSRenderingContext context, TSRenderingPreferenceTailor prefTailor )
    {
        context.startGroup( edge );

        boolean drawSelectedOnly = prefTailor.isDrawSelectedOnly();

        final TSTransform transform = getTransform();

        final TSExpTransform expTransform = edge.getTransformGraph()
            .getLocalToMainDisplayGraphTransform();

        TSConstRect clipBounds = getClipBounds();

        // The edge UI needs both a clip hit and, in selected-only mode, the edge's own selection
        // flag. Path nodes and labels are filtered separately because an edge can be relevant
        // through them alone.
        if ( (clipBounds == null || edge.getEdgeUI().invalidRegionIntersects(
            clipBounds, transform, expTransform )) && (!prefTailor.isDrawSelectedOnly() ||
            edge.isSelected()) )
        {
            context.drawEdgeUI( edge );
        }

        if ( edge.numberOfPathNodes() > 0 )
        {
            context.startGroup( null );

            //draw path nodes
            TSEPNode pnode = null;
            // Walks the path nodes from the first drawable path edge, following each path node's
            // out edge. The walk stops at the last drawable path edge, at a null edge, or at a
            // target that is not a path node. For source -> P1 -> P2 -> target with edges e0, e1,
            // e2, where e0 is first and e2 is last drawable, it visits P1 via e0 and P2 via e1,
            // then stops at e2. The edge's end node is never visited.
            for ( TSEdge pedge = edge.getFirstDrawablePEdge();
                pedge != null &&
                pedge != edge.getLastDrawablePEdge() &&
                pedge.getTargetNode() instanceof TSEPNode;
                  pedge = pnode.getOutEdge() )
            {
                // pnode is assigned before any continue, because the loop's update step reads
                // pnode.getOutEdge().
                pnode = (TSEPNode)pedge.getTargetNode();

                if ( !pnode.isVisible() ||
                    ( drawSelectedOnly && !isSelectionRelevant( pnode ) ) )
                {
                    continue;
                }

                if ( clipBounds != null )
                {
                    if ( pnode.getPNodeUI().invalidRegionIntersects( clipBounds,
                        transform, expTransform ) )
                    {
                        drawPathNode( pnode, context, prefTailor );
                    }
                }
                else
                {
                    drawPathNode( pnode, context, prefTailor );
                }
            }

            context.endGroup();
        }

        if ( edge.numberOfLabels() > 0 )
        {
            context.startGroup( null );

            //draw edge labels
            Iterator iter = edge.labels().iterator();
            while ( iter.hasNext() )
            {
                TSEEdgeLabel label = (TSEEdgeLabel)iter.next();
                if ( !label.isVisible() ||
                    ( drawSelectedOnly && !isSelectionRelevant( label ) ) )
                {
                    continue;
                }

                if ( clipBounds != null )
                {
                    if ( label.getLabelUI().invalidRegionIntersects( clipBounds,
                        transform, expTransform ) )
                    {
                        drawLabel( label, context );
                    }
                }
                else
                {
                    drawLabel( label, context );
                }
            }

            context.endGroup();
        }

        context.endGroup();
    }

    /**
     * Draws the connector.
     *
     * @param connector the connector to draw
     * @param prefTailor the preference tailor used for rendering this
     * connector
     */
    public void draw( TSEConnector connector,
        TSRenderingPreferenceTailor prefTailor )
    {
        boolean visible = connector.isVisible();
        connector.setVisible( true );

        List savedState = pushGraphTransform( (TSEGraph)connector.getOwnerGraph(),
                getContext(), false );

        drawConnector( connector, getContext(), prefTailor );

        restoreState( savedState );
        connector.setVisible( visible );
    }

    /**
     * Draws the given connector and its connector labels.  This method iterates
     * over the connector's labels passing them to be drawn to
     * <code>drawLabel(TSLabel, TSRenderingContext)</code>.
     *
     * @param connector the connector whose entities are to be drawn
     * @param context the rendering context
     * @param prefTailor the preference tailor used for rendering this connector
     */
    void drawConnector( TSEConnector connector,
        TSRenderingContext context,
        TSRenderingPreferenceTailor prefTailor )
    {
        context.startGroup( connector );

        boolean drawSelectedOnly = prefTailor.isDrawSelectedOnly();

        final TSTransform transform = getTransform();

        final TSExpTransform expTransform = ((TSEGraph)connector.getOwnerGraph())
            .getLocalToMainDisplayGraphTransform();

        TSConstRect clipBounds = getClipBounds();

        // As with edges, the connector's UI depends only on its own selection flag in
        // selected-only mode. Its labels are filtered separately.
        if ( (clipBounds == null || connector.getConnectorUI().invalidRegionIntersects(
            clipBounds, transform, expTransform )) && (!prefTailor.isDrawSelectedOnly() ||
            connector.isSelected()) )
        {
            this.context.drawConnectorUI( connector );
        }

        if ( connector.numberOfLabels() > 0 )
        {
            context.startGroup( null );

            //draw connector labels
            Iterator iter = connector.labels().iterator();
            while ( iter.hasNext() )
            {
                TSEConnectorLabel label = (TSEConnectorLabel)iter.next();

                if ( !label.isVisible() ||
                    ( drawSelectedOnly && !isSelectionRelevant( label ) ) )
                {
                    continue;
                }

                if ( clipBounds != null )
                {
                    if ( label.getLabelUI().invalidRegionIntersects( clipBounds,
                        transform, expTransform ) )
                    {
                        drawLabel( label, context );
                    }
                }
                else
                {
                    drawLabel( label, context );
                }
            }

            context.endGroup();
        }

        context.endGroup();
    }

    /**
     * Draws the given path node if selection state is drawn and the
     * path node is selected.
     *
     * @param pnode the path node to be drawn
     * @param context the renderer to use
     * @param prefTailor the preference tailor used for rendering this path
     * node
     */
    void drawPathNode( TSEPNode pnode,
        TSRenderingContext context, TSRenderingPreferenceTailor prefTailor )
    {
        // Path nodes produce output only when selection state is drawn and the path node is
        // selected. Otherwise this call draws nothing.
        if ( prefTailor.isDrawSelectionState() && pnode.isSelected() )
        {
            context.drawPathNodeUI( pnode );
        }
    }

    /**
     * Draws the given label.
     *
     * @param label the label to be drawn
     */
    public void draw( TSLabel label )
    {
        boolean visible = label.isVisible();
        label.setVisible( true );

        TSEGraph graph;
        // An edge label is positioned in its edge's transform graph, like the edge itself, rather
        // than in its own owner graph.
        if ( label instanceof TSEEdgeLabel )
        {
            graph = (TSEGraph)((TSEEdge)label.getOwner())
                .getTransformGraph();
        }
        else
        {
            graph = (TSEGraph)label.getOwnerGraph();
        }

        List savedState = pushGraphTransform( graph, getContext(), false );

        drawLabel( label, getContext() );

        restoreState( savedState );
        label.setVisible( visible );
    }

    /**
     * Dispatches the given label to the appropriate label rendering method
     * of <code>TSRenderingContext</code>.
     *
     * @param label the label to be drawn
     * @param context the rendering context
     */
    void drawLabel( TSLabel label, TSRenderingContext context )
    {
        // Labels of any other type are ignored without error.
        if ( label instanceof TSENodeLabel )//draw node label
        {
            context.drawNodeLabelUI( (TSENodeLabel) label );
        }
        else if ( label instanceof TSEEdgeLabel )//draw edge label
        {
            context.drawEdgeLabelUI( (TSEEdgeLabel) label );
        }
        else if ( label instanceof TSEConnectorLabel )//draw connector label
        {
            context.drawConnectorLabelUI( (TSEConnectorLabel) label );
        }
    }

    /**
     * Draws the intergraph edges whose transform graph is the specified
     * graph, using the context currently in use by this renderer.
     *
     * @param graph the graph of incidence
     * @param prefTailor the preference tailor to use with these edges
     */
    public void drawIntergraphEdges( TSEGraph graph,
        TSRenderingPreferenceTailor prefTailor )
    {
        drawIntergraphEdgesIn( graph, getContext(), prefTailor );
    }

    /**
     * Draws the intergraph edges incident at the specified graph.
     * This method iterates over the intergraph edges, calling
     * <code>drawIntergraphEdge(TSEEdge, TSRenderingContext, TSRenderingPreferenceTailor)</code>
     * for each edge whose transform graph equals the specified graph.
     *
     * @param graph the graph of incidence
     * @param context the context to use to draw these edges
     * @param prefTailor the preference tailor to use with these edges
     */
    void drawIntergraphEdgesIn( TSEGraph graph,
        TSRenderingContext context, TSRenderingPreferenceTailor prefTailor )
    {
		TSGraphManager manager = graph.getOwnerGraphManager( );

		// A null intergraph means the manager has no intergraph edges to draw.
		if ( manager.queryIntergraph( ) != null ) {
			List edges = manager.intergraphEdges( );
			if ( !edges.isEmpty( ) ) {
				// Every intergraph edge of the manager is scanned once per graph drawn. Only edges
				// whose transform graph is this graph are drawn here, so each edge is drawn in
				// exactly one graph's pass.
				for ( Iterator i = edges.iterator( ); i.hasNext( ); ) {
					TSEEdge edge = ( TSEEdge ) i.next( );
					if ( edge.getTransformGraph( ) == graph ) {
						drawIntergraphEdge( edge, context, prefTailor );
					}
				}
			}
		}
    }

    /**
     * Draws the specified intergraph edge.  This method applies the transform
     * and clip region of the edge's transform graph, draws the edge using
     * <code>drawEdge(TSEEdge, TSRenderingContext,
     * TSRenderingPreferenceTailor)</code>, then reverts to the previously in-use
     * transform and clip region.
     *
     * @param intergraphEdge the intergraph edge to draw
     * @param context the context to use to draw the edge
     * @param prefTailor the preference tailor to use with this edge
     */
    void drawIntergraphEdge( TSEEdge intergraphEdge,
        TSRenderingContext context, TSRenderingPreferenceTailor prefTailor )
    {
        boolean drawSelectedOnly =
            prefTailor.isDrawSelectedOnly();

        // An intergraph edge with no transform graph, not viewable, hidden, or (in selected-only
        // mode) not selection relevant is skipped before any context state is touched.
        if ( (intergraphEdge.getTransformGraph() == null ||
            !intergraphEdge.isViewable() ||
            !intergraphEdge.isVisible()) ||
            (drawSelectedOnly && !isSelectionRelevant( intergraphEdge )) )
        {
            return;
        }

        TSEGraph graph = (TSEGraph)intergraphEdge.getTransformGraph();

        // The transform and clip the context had before are saved and always restored after the
        // edge is drawn. This is true even when the transform graph is the main display graph and
        // nothing was changed.
        TSTransform prevTransform = context.getTransform();
        TSConstRect prevClip = context.getClipBounds();

        if ( graph.isChildGraph() && !graph.isMainDisplayGraph() )
        {
            context.setTransform( TSTransform.compose( getTransform(),
                graph.getLocalToMainDisplayGraphTransform() ) );

            TSConstRect clipBounds = graph.getLocalFrameBounds();
            if ( getClipBounds() != null )
            {
                // The copy is needed because inverseExpandedTransformRect changes its argument in
                // place. Passing the manager's own clip would alter it for every later object.
                TSRect expandedClipBounds = new TSRect( getClipBounds() );
                graph.inverseExpandedTransformRect( expandedClipBounds );
                clipBounds = clipBounds.intersection( expandedClipBounds );
            }

            // If the intersection is null, the context keeps its previous clip while the edge is
            // drawn.
            if ( clipBounds != null )
            {
                context.setClipBounds( clipBounds );
            }
        }

        drawEdge( intergraphEdge, context, prefTailor );

        context.setTransform( prevTransform );
        context.setClipBounds( prevClip );
    }

    /**
     * Draws the contents of the specified node's child graph if the node
     * is expanded and has a child graph.  The node is temporarily made
     * visible while its contents are drawn.
     *
     * @param node the node whose contents are to be drawn
     * @param prefTailor the preference tailor to use in drawing
     */
    public void drawChildGraph( TSENode node,
        TSRenderingPreferenceTailor prefTailor )
    {
        if ( node.isExpanded() && node.hasChildGraph() )
        {
            boolean visible = node.isVisible();
            node.setVisible( true );

            drawChildGraphContents( node, getContext(), prefTailor );

            node.setVisible( visible );
        }
    }

    /**
     * Draws the contents of the specified node's child graph
     * using the specified context and preference tailor.
     *
     * @param node the node whose child graph contents are to be drawn
     * @param context the rendering context to use to draw the contents
     * @param prefTailor the preference tailor to use
     */
    void drawChildGraphContents( TSENode node,
        TSRenderingContext context,
        TSRenderingPreferenceTailor prefTailor )
    {
        // No hasChildGraph check is made here. Callers must only pass expanded nodes that own a
        // child graph, as drawChildGraph does.
        TSDGraph childGraph = (TSEGraph)node.getChildGraph();

        TSConstRect prevClip = context.getClipBounds();

        TSConstRect clipBounds = childGraph.getLocalFrameBounds();
        if ( getClipBounds() != null )
        {
            // The manager's clip is copied before it is mapped into the child graph's local frame,
            // so the manager's clip stays unchanged.
            TSRect expandedClipBounds = new TSRect( getClipBounds() );
            childGraph.inverseExpandedTransformRect( expandedClipBounds );
            clipBounds = clipBounds.intersection( expandedClipBounds );
        }

        // A null clip here skips the child graph entirely; its contents are not drawn unclipped.
        if ( clipBounds != null )
        {
            context.setClipBounds( clipBounds );

            // drawGraph pushes its own transform and frame clip on top of this clip and restores
            // back to it before the previous clip is put back below.
            drawGraph( (TSEGraph)node.getChildGraph(),
                context, prefTailor );

            context.setClipBounds( prevClip );
        }
    }

    /**
     * Pushes the given graph's transform on the rendering context.
     * Subsequent draw calls on the context will be seen as having
     * been transformed by the local-to-main display graph transform of
     * <i>graph</i>.  Nothing is pushed for the main display graph or a
     * graph that is not a child graph.
     * <p>
     * The transform may be popped by calling <code>restoreState</code>
     * with the object returned by this method.
     * </p>
     *
     * @param graph the graph whose transform will be pushed on the context
     * @param context the context to use to push the graph transform
     * @param clipToGraph if true, clip to the graph's frame bounds;
     * otherwise clear the clip region
     * @return a restore state object that may be used to pop the transform,
     * or null if nothing was pushed
     * @see #restoreState(List)
     */
    List pushGraphTransform( TSEGraph graph,
        TSRenderingContext context, boolean clipToGraph )
    {
        // Stays null for the main display graph and for non-child graphs; restoreState treats null
        // as nothing to undo.
        List restoreState = null;

        //push graph transform
        if ( graph.isChildGraph() && !graph.isMainDisplayGraph() )
        {
            TSTransform prevTransform = context.getTransform();
            context.setTransform( TSTransform.compose( getTransform(),
                graph.getLocalToMainDisplayGraphTransform() ) );

            //push graph clip
            TSConstRect prevClip = context.getClipBounds();
            // With clipToGraph false the clip is cleared rather than left as the parent's, so the
            // object is not cut by an unrelated clip.
            if ( clipToGraph )
            {
                TSConstRect clipBounds = graph.getLocalFrameBounds();
                if ( getClipBounds() != null )
                {
                    TSRect expandedClipBounds = new TSRect( getClipBounds() );

            
                    graph.inverseExpandedTransformRect( expandedClipBounds );
            
                    clipBounds = clipBounds.intersection( expandedClipBounds );

                    // When the child graph's frame neither intersects nor lies inside the world
                    // bounds of the current transform, the clip narrowed above is dropped and the
                    // graph's whole local frame is used instead. Both tests must fail for this to
                    // happen.
                    if (!getTransform().getWorldBounds().intersects(graph.getFrameBounds()) && !getTransform().getWorldBounds().contains(graph.getFrameBounds())){
                        clipBounds = graph.getLocalFrameBounds();
                    }
                }

                if ( clipBounds != null )
                {
                    context.setClipBounds( clipBounds );
                }
            }
            else
            {
                context.setClipBounds( null );
            }

            // Entry 0 is the previous transform and entry 1 the previous clip, which may be null.
            // restoreState reads them back by these positions.
            restoreState = new LinkedList();
            restoreState.add( prevTransform );
            restoreState.add( prevClip );
        }

        return restoreState;
    }

    /**
     * Restores the transform and clip region on the rendering context.
     *
     * @param state the object returned by <code>pushGraphTransform
     * (TSEGraph, TSRenderingContext, boolean)</code>
     * @see #pushGraphTransform(TSEGraph, TSRenderingContext, boolean)
     */
    void restoreState( List state )
    {
        if ( state == null || state.isEmpty() )
        {
            return;
        }

        TSTransform transform = (TSTransform)state.get( 0 );
        TSConstRect clip = (TSConstRect)state.get( 1 );

        // Restores onto this manager's own context, so a push and its restore must target that
        // same context.
        context.setTransform( transform );
        context.setClipBounds( clip );
    }

    /**
     * Queries whether the specified object should be drawn as
     * though selection state were applied to it.
     *
     * @param object the object to test
     * @return true if the object should be drawn as though its
     * selection state were true; false, otherwise
     */
    boolean isSelectionRelevant( TSEObject object )
    {
        // Each object's relevance is computed once per draw. Composite objects fill the cache for
        // their children as they go.
        if ( !selectionCache.containsKey( object ) )
        {
            if ( object instanceof TSENode )
            {
                cacheNodeSelection( (TSENode)object );
            }
            else if ( object instanceof TSEEdge )
            {
                cacheEdgeSelection( (TSEEdge)object );
            }
            else if ( object instanceof TSEConnector )
            {
                cacheConnectorSelection( (TSEConnector)object );
            }
            else if ( object instanceof TSEPNode )
            {
                cachePathNodeSelection( (TSEPNode)object );
            }
            else if ( object instanceof TSENodeLabel )
            {
                cacheNodeLabelSelection( (TSENodeLabel)object );
            }
            else if ( object instanceof TSEEdgeLabel )
            {
                cacheEdgeLabelSelection( (TSEEdgeLabel)object );
            }
            else if ( object instanceof TSEConnectorLabel )
            {
                cacheConnectorLabelSelection( (TSEConnectorLabel)object );
            }
        }

        // Only the seven types tested above are ever put in the cache. For any other type, get
        // returns null and unboxing it throws NullPointerException, so callers must pass nodes,
        // edges, connectors, path nodes or their labels.
        return ((Boolean)selectionCache.get( object )).booleanValue();
    }

    /**
     * Clears the selection cache.
     */
    void clearSelectionCache()
    {
        selectionCache.clear();
    }

    /**
     * Determines whether this node should be drawn as though
     * it were selected and enters the node and value into the
     * selection cache for eventual lookup by
     * <code>isSelectionRelevant(TSEObject)</code>.
     * The node is considered selected if it is selected or
     * has selected connectors and/or selected labels.
     *
     * @param node the node to cache selection state for
     * @return true if this node should be drawn as though
     * its selection flag were true; false, otherwise
     */
    boolean cacheNodeSelection( TSENode node )
    {
        boolean selectionRelevant = false;

        Iterator connectors = node.connectors().iterator();
        while ( connectors.hasNext() )
        {
            // The loop does not stop at the first relevant connector. Every connector, and through
            // it every connector label, gets cached here, so later lookups for them while drawing
            // are cache hits.
            if ( isSelectionRelevant(
                (TSEObject)connectors.next() ) )
            {
                selectionRelevant = true;
            }
        }

        Iterator labels = node.labels().iterator();
        while ( labels.hasNext() )
        {
            if ( isSelectionRelevant(
                (TSEObject)labels.next() ) )
            {
                selectionRelevant = true;
            }
        }

        // The node's own flag is combined only after the children are walked, so the children are
        // cached even when the node itself is selected.
        selectionRelevant |= node.isSelected();

        selectionCache.put( node,
            TSSystem.valueOf( selectionRelevant ));

        return selectionRelevant;
    }

    /**
     * Determines whether this edge should be drawn as though
     * it were selected and enters the edge and value into the
     * selection cache for eventual lookup by
     * <code>isSelectionRelevant(TSEObject)</code>.
     * The edge is considered selected if it is selected or
     * has selected path nodes and/or selected labels.
     *
     * @param edge the edge to cache selection state for
     * @return true if this edge should be drawn as though
     * its selection flag were true; false, otherwise
     */
    boolean cacheEdgeSelection( TSEEdge edge )
    {
        boolean selectionRelevant = false;

        Iterator pnodes = edge.pathNodes().iterator();
        while ( pnodes.hasNext() )
        {
            if ( isSelectionRelevant(
                (TSEObject)pnodes.next() ) )
            {
                selectionRelevant = true;
            }
        }

        Iterator labels = edge.labels().iterator();
        while ( labels.hasNext() )
        {
            if ( isSelectionRelevant(
                (TSEObject)labels.next() ) )
            {
                selectionRelevant = true;
            }
        }

        // As with nodes, path nodes and labels are cached before the edge's own flag is applied.
        selectionRelevant |= edge.isSelected();

        selectionCache.put( edge,
            TSSystem.valueOf( selectionRelevant ));

        return selectionRelevant;
    }

    /**
     * Determines whether this connector should be drawn as though
     * it were selected and enters the connector and value into the
     * selection cache for eventual lookup by
     * <code>isSelectionRelevant(TSEObject)</code>.
     * The connector is considered selected if it is selected or
     * has selected labels.
     *
     * @param connector the connector to cache selection state for
     * @return true if this connector should be drawn as though
     * its selection flag were true; false, otherwise
     */
    boolean cacheConnectorSelection( TSEConnector connector )
    {
        boolean selectionRelevant = false;

        Iterator labels = connector.labels().iterator();
        while ( labels.hasNext() )
        {
            if ( isSelectionRelevant(
                (TSEObject)labels.next() ) )
            {
                selectionRelevant = true;
            }
        }

        selectionRelevant |= connector.isSelected();

        selectionCache.put( connector,
            TSSystem.valueOf( selectionRelevant ));

        return selectionRelevant;
    }

    /**
     * Determines whether this path node should be drawn as though
     * it were selected and enters the pnode and value into the
     * selection cache for eventual lookup by
     * <code>isSelectionRelevant(TSEObject)</code>.
     * The path node is considered selected if it is selected.
     *
     * @param pnode the pnode to cache selection state for
     * @return true if this pnode should be drawn as though
     * its selection flag were true; false, otherwise
     */
    boolean cachePathNodeSelection( TSEPNode pnode )
    {
        boolean selectionRelevant = pnode.isSelected();

        selectionCache.put( pnode,
            TSSystem.valueOf( selectionRelevant ));

        return selectionRelevant;
    }

    /**
     * Determines whether this node label should be drawn as though
     * it were selected and enters the label and value into the
     * selection cache for eventual lookup by
     * <code>isSelectionRelevant(TSEObject)</code>.
     * The node label is considered selected if it is selected.
     *
     * @param label the node label to cache selection state for
     * @return true if this node label should be drawn as though
     * its selection flag were true; false, otherwise
     */
    boolean cacheNodeLabelSelection( TSENodeLabel label )
    {
        boolean selectionRelevant = label.isSelected();

        selectionCache.put( label,
            TSSystem.valueOf( selectionRelevant ));

        return selectionRelevant;
    }

    /**
     * Determines whether this edge label should be drawn as though
     * it were selected and enters the label and value into the
     * selection cache for eventual lookup by
     * <code>isSelectionRelevant(TSEObject)</code>.
     * The edge label is considered selected if it is selected.
     *
     * @param label the edge label to cache selection state for
     * @return true if this edge label should be drawn as though
     * its selection flag were true; false, otherwise
     */
    boolean cacheEdgeLabelSelection( TSEEdgeLabel label )
    {
        boolean selectionRelevant = label.isSelected();

        selectionCache.put( label,
            TSSystem.valueOf( selectionRelevant ));

        return selectionRelevant;
    }

    /**
     * Determines whether this connector label should be drawn as though
     * it were selected and enters the label and value into the
     * selection cache for eventual lookup by
     * <code>isSelectionRelevant(TSEObject)</code>.
     * The connector label is considered selected if it is selected.
     *
     * @param label the connector label to cache selection state for
     * @return true if this connector label should be drawn as though
     * its selection flag were true; false, otherwise
     */
    boolean cacheConnectorLabelSelection( TSEConnectorLabel label )
    {
        boolean selectionRelevant = label.isSelected();

        selectionCache.put( label,
            TSSystem.valueOf( selectionRelevant ));

        return selectionRelevant;
    }

    /**
     * Getter accessor method for instance variable <code>manager</code>.
     *
     * @return the manager being drawn by the renderer
     */
    public TSEGraphManager getManager()
    {
        return manager;
    }

    /**
     * Getter accessor method for instance variable <code>context</code>.
     *
     * @return the renderer
     */
    public TSRenderingContext getContext()
    {
        return context;
    }

    /**
     * Setter accessor method for instance variable
     * <code>clipBounds</code>.
     *
     * @param clipBounds the clip region for use when rendering graphs with
     * this manager
     * @see #getClipBounds()
     */
    public void setClipBounds( TSConstRect clipBounds )
    {
        this.clipBounds = clipBounds;
    }

    /**
     * Getter accessor method for instance variable <code>clipBounds</code>.
     *
     * @return the clip region to use with this manager
     * @see #setClipBounds(TSConstRect)
     */
    public TSConstRect getClipBounds()
    {
        return clipBounds;
    }

    /**
     * Setter accessor method for instance variable <code>transform</code>.
     *
     * @param transform the world-to-device transform for rendering with
     * this manager
     * @see #getTransform()
     */
    public void setTransform( TSTransform transform )
    {
        this.transform = transform;
    }

    /**
     * Getter accessor method for instance variable <code>transform</code>.
     *
     * @return the world-to-device transform for this manager
     * @see #setTransform(TSTransform)
     */
    public TSTransform getTransform()
    {
        return transform;
    }

    /**
     * Getter accessor method for instance variable
     * <code>preferenceData</code>.
     *
     * @return the preference data controlling the renderer in use by this
     * manager
     * @see #setPreferenceData(TSPreferenceData)
     */
    public TSPreferenceData getPreferenceData()
    {
        return preferenceData;
    }

    /**
     * Setter accessor method for instance variable
     * <code>preferenceData</code>.  The data is also passed to the context.
     *
     * @param prefData the preference data controlling the renderer used by this
     * manager
     * @see #getPreferenceData()
     */
    public void setPreferenceData( TSPreferenceData prefData )
    {
        this.preferenceData = prefData;

        // The data is forwarded so the context and this manager render with the same preferences.
        getContext().setPreferenceData( prefData );
    }


    /**
     * Getter accessor method for instance variable <code>grid</code>.
     * <p>
     * The grid may be null.
     * </p>
     *
     * @return the grid to render
     * @see #setGrid(TSGrid)
     */
    public TSGrid getGrid()
    {
        return grid;
    }

    /**
     * Setter accessor method for instance variable <code>grid</code>.
     *
     * @param grid the grid to render with this rendering manager
     * @see #getGrid()
     */
    public void setGrid( TSGrid grid )
    {
        this.grid = grid;
    }

    /**
     * Getter accessor method for instance variable
     * <code>renderableObjects</code>.
     * <p>
     * The list may be null.
     * </p>
     *
     * @return the list of user drawing objects to render
     * @see #setRenderableObjects(List)
     */
    public List getRenderableObjects()
    {
        return renderableObjects;
    }

    /**
     * Setter accessor method for instance variable
     * <code>renderableObjects</code>.
     * <p>
     * You can set the list to null.
     * </p>
     *
     * @param renderableObjects the list of user drawing objects to render
     * to the device
     * @see #getRenderableObjects()
     */
    public void setRenderableObjects( List renderableObjects )
    {
        this.renderableObjects = renderableObjects;
    }

}
