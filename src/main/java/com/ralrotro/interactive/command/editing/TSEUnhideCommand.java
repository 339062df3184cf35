/*
 * Unhides nodes and edges as an undoable command: either a given set, or all objects hidden in one
 * graph and, when nested, in every graph nested in it plus the intergraph. init decides what to
 * unhide. doAction drops vetoed objects, unhides the rest, selects them, refreshes meta-edges and
 * may run a geometric adjustment. redoAction and undoAction replay or reverse that work from the
 * lists doAction leaves behind, so init and doAction must run first. Each action clears the hiding
 * manager's result lists before returning.
 */
package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.complexity.TSEHidingManager;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.graphicaldrawing.ui.TSEEdgeUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseChecker;
import com.ralrotro.util.ObjectList;
import com.ralrotro.util.FeatureIds;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class TSEUnhideCommand extends TSCommand {
    /**
     * Graph whose hidden objects are collected; with the list constructor it stays unset until
     * init derives it from the first given node or edge. Each action also uses it to look up the
     * hiding manager.
     */
    TSEGraph               graph;

    /**
     * Only used in the nested case: the graphs that have something to unhide, where index i
     * matches element i of nodesPerGraph and edgesPerGraph.
     */
    List                    nestedGraphs;

    /**
     * When true, init and every action work graph by graph over nestedGraphs; when false, over the
     * single hiddenNodes and hiddenEdges lists.
     */
    boolean                 nested;

    /**
     * Edges to unhide; in the non-nested case doAction replaces this with the edges the hiding
     * manager reports as unhidden, and undoAction hides those again.
     */
    List                   hiddenEdges;

    /**
     * Nodes to unhide, replaced in doAction the same way as hiddenEdges; also the starting node
     * list given to the geometric adjustment.
     */
    List                   hiddenNodes;

    /**
     * Intergraph edges incident to unhidden nodes, gathered by doAction with no duplicates.
     */
    List                   incidentEdges;

    /**
     * Defaults to true; when false, doAction, redoAction, undoAction and both cleanups leave
     * meta-edges alone.
     */
    boolean                 updateMetaEdges;

    /**
     * Meta-edges created by doAction; redo reinserts them, undo removes them, undoCleanup disposes
     * them.
     */
    List                     newMetaEdges;

    /**
     * Meta-edges that doAction's update dropped; redo removes them again, undo reinserts them,
     * doCleanup disposes them.
     */
    List                     oldMetaEdges;

    TSEGraphManager          graphManager;
    /**
     * Per-graph node lists, parallel to nestedGraphs; doAction filters vetoed nodes out of these
     * lists in place, so redo and undo see only what was really unhidden.
     */
    List                   nodesPerGraph;
    /**
     * Per-graph edge lists, kept parallel and filtered the same way.
     */
    List                   edgesPerGraph;

    GeometricAdjustmentCommand geometricAdjustment;
    /**
     * Read from the canvas preferences in init; geometricAdjustment is created only when this is
     * true.
     */
    boolean applyGeometricAdjustment = false;

    TSViewportCanvas                    canvas = null;


    /**
     * Leaving hiddenNodes and hiddenEdges null is what makes init collect the hidden objects of
     * graph itself; with nested set, init also covers every graph nested in it and the intergraph.
     */
    public TSEUnhideCommand(TSViewportCanvas canvas, TSEGraph graph, boolean nested) {

        LicenseChecker.check(FeatureIds.UNHIDE_COMMAND);

        this.canvas = canvas;
        this.graph = graph;
        this.nested = nested;
        hiddenEdges = null;
        hiddenNodes = null;
        incidentEdges = new Vector();

        updateMetaEdges = true;

        newMetaEdges = null;
        oldMetaEdges = null;
    }


    /**
     * Null lists count as empty, and both are copied into new lists, so later changes to the
     * caller's lists don't reach the command. init reads the first node, or the first edge when no
     * nodes are given, to find the graph, so at least one object is needed.
     */
    public TSEUnhideCommand(TSViewportCanvas canvas, List nodesToUnhide,
                            List edgesToUnhide) {
        LicenseChecker.check(FeatureIds.UNHIDE_COMMAND);

        this.canvas = canvas;

        incidentEdges = new Vector();

        hiddenNodes = new ObjectList();
        hiddenEdges = new ObjectList();

        if (nodesToUnhide != null) {
            hiddenNodes.addAll(nodesToUnhide);
        }
        if (edgesToUnhide != null) {
            hiddenEdges.addAll(edgesToUnhide);
        }

        nested = false;

        updateMetaEdges = true;

        newMetaEdges = null;
        oldMetaEdges = null;
    }


    /**
     * Chooses what to unhide and fixes graph, graphManager and the geometric adjustment; it must
     * run before doAction.
     */
    protected void init() {

        // Both lists are null only after the graph constructor, so only that path asks the hiding
        // manager what is hidden.
        if (hiddenNodes == null && hiddenEdges == null) {

            TSEHidingManager hidingManager;

            hidingManager =
                (TSEHidingManager) TSHidingManager.getManager((TSEGraphManager) graph.getOwnerGraphManager());

            if (!nested) {
                nestedGraphs = null;
                // getHiddenObjects fills the manager's result lists; they are copied into fresh
                // lists here before clearResultLists runs at the end of this branch.
                hidingManager.getHiddenObjects(graph);

                hiddenNodes = new Vector();
                hiddenEdges = new Vector();
                hiddenNodes.addAll(hidingManager.getResultNodeList());
                hiddenEdges.addAll(hidingManager.getResultEdgeList());
            }
            else {

                nestedGraphs = new ObjectList();
                TSNestingManager.buildAllNestedGraphList(graph, nestedGraphs,
                                                       true);
                nestedGraphs.add(0, graph);
                if (graph.getOwnerGraphManager().queryIntergraph() != null) {
                    nestedGraphs.add(graph.getOwnerGraphManager()
                                     .queryIntergraph());
                }

                Iterator graphsPerChild = nestedGraphs.iterator();

                edgesPerGraph = new Vector();
                nodesPerGraph = new Vector();
                hiddenEdges = new Vector();
                hiddenNodes = new Vector();
                while (graphsPerChild.hasNext()) {
                    List edgesPerChild;
                    List nodesPerChild;
                    edgesPerChild = new Vector();
                    nodesPerChild = new Vector();
                    hidingManager.getHiddenObjects((TSEGraph) graphsPerChild
                                                   .next());
                    nodesPerChild.addAll(hidingManager.getResultNodeList());
                    edgesPerChild.addAll(hidingManager.getResultEdgeList());
                    // Graphs with nothing hidden are removed through the iterator so nestedGraphs
                    // stays index-aligned with the per-graph lists; the flat lists also collect
                    // the union, which the geometric adjustment uses.
                    if (edgesPerChild.size() != 0 || nodesPerChild.size() != 0) {
                        edgesPerGraph.add(edgesPerChild);
                        nodesPerGraph.add(nodesPerChild);
                        hiddenEdges.addAll(edgesPerChild);
                        hiddenNodes.addAll(nodesPerChild);
                    }
                    else {
                        graphsPerChild.remove();
                    }
                }
            }
            hidingManager.clearResultLists();
        }
        else if (hiddenNodes == null || hiddenNodes.size() == 0) {
            // With no nodes given, graph comes from hideFromGraph on the first edge's owner;
            // otherwise the next branch uses the first node's owner.
            graph =
                (TSEGraph) ((TSEGraph) ((TSEEdge) hiddenEdges.get(0))
                            .getOwner()).hideFromGraph();
        }
        else {
            graph =
                (TSEGraph) ((TSEGraph) ((TSENode) hiddenNodes.get(0))
                            .getOwner()).hideFromGraph();
        }
        graphManager = (TSEGraphManager) graph.getOwnerGraphManager();

        // The preference is read once here, so changing it later does not affect an already
        // initialized command.
        applyGeometricAdjustment = new TSEditingCommandPreferenceTailor(canvas.getPreferenceData()).isApplyGeometricAdjustment();
        if (applyGeometricAdjustment)
            geometricAdjustment =
                new GeometricAdjustmentCommand(graphManager, hiddenNodes, 5);
    }


    protected void doAction() throws Throwable {

        TSEHidingManager hidingManager;
        hidingManager =
            (TSEHidingManager) TSHidingManager.getManager((TSEGraphManager) graph.getOwnerGraphManager());

        if (!nested) {
            // Vetoed objects are removed from hiddenNodes and hiddenEdges themselves, so they are
            // neither unhidden now nor hidden again by undoAction.
            removeVetoedUnhides(hiddenNodes, hiddenEdges, graphManager);
            boolean unhideSomething = !(hiddenNodes.isEmpty() && hiddenEdges.isEmpty());
            if (unhideSomething) {
                hidingManager.unhide(hiddenNodes, hiddenEdges, true);
                // The lists are rebuilt from the manager's results for this unhide, so redo and
                // undo work on exactly what this call unhid.
                hiddenNodes = new Vector();
                hiddenEdges = new Vector();
                hiddenNodes.addAll(hidingManager.getResultNodeList());
                hiddenEdges.addAll(hidingManager.getResultEdgeList());
                Iterator nodeIt = hiddenNodes.iterator();

                // -- Update Selections, so that the newly revealed items will
                // be
                // easily accessible by the user afterward.
                graphManager.selectAll(false);

                // Each unhidden node is selected with its labels, connector labels, incident
                // intergraph edges and incident meta-edges; the intergraph edges are also added to
                // incidentEdges once each.
                while (nodeIt.hasNext()) {
                    TSENode node = (TSENode) nodeIt.next();
                    List incidentIntergraphEdges;

                    incidentIntergraphEdges =
                        node.buildIncidentIntergraphEdgeList(true, true, true,
                                                             true);
                    node.setSelected(true);
                    node.setLabelsSelected(true);
                    node.setConnectorLabelsSelected(true);
                    for (Iterator edgeIt = incidentIntergraphEdges.iterator();
                         edgeIt.hasNext();) {
                        TSEEdge intergraphEdge = (TSEEdge) edgeIt.next();
                        intergraphEdge.setSelected(true);
                        intergraphEdge.setLabelsSelected(true);
                        if (!incidentEdges.contains(intergraphEdge)) {
                            incidentEdges.add(intergraphEdge);
                        }
                    }
                    // all metaedges to newly unhidden nodes are selected too
                    List incidentMetaEdges = node.buildIncidentMetaEdgeList();
                    for (Iterator edgeIt = incidentMetaEdges.iterator();
                         edgeIt.hasNext();) {
                        TSEEdge metaEdge = (TSEEdge) edgeIt.next();
                        metaEdge.setSelected(true);
                        metaEdge.setLabelsSelected(true);
                    }
                }
                // The unhidden edges themselves are selected too.
                for (Iterator edgeIt = hiddenEdges.iterator();
                     edgeIt.hasNext();) {
                    TSEEdge edge = (TSEEdge) edgeIt.next();
                    edge.setSelected(true);
                    edge.setLabelsSelected(true);
                }
            }
            else {
                // nothing happened, so no point in putting it into the undo
                // queue
                setAddToUndoHistory(false);
            }
        }
        else {
            // The three iterators advance together, relying on init having kept nestedGraphs,
            // nodesPerGraph and edgesPerGraph the same length.
            Iterator hiddenGraphNodes = nestedGraphs.iterator();
            Iterator nodeIt = nodesPerGraph.iterator();
            Iterator edgeIt = edgesPerGraph.iterator();

            boolean unhidSomething = false;
            while (hiddenGraphNodes.hasNext()) {
                TSEGraph currentGraph = (TSEGraph) hiddenGraphNodes.next();
                List nodesPerChild = (List) nodeIt.next();
                List edgesPerChild = (List) edgeIt.next();

                // Filters this graph's lists in place; redo and undo later use the same filtered
                // lists.
                removeVetoedUnhides(nodesPerChild, edgesPerChild,
                                    graphManager);

                boolean unhidGraph = !(nodesPerChild.isEmpty() && edgesPerChild.isEmpty());

                if (unhidGraph) {
                    // The selection is cleared once, before the first graph that unhides, as redo
                    // does, so what earlier graphs unhid stays selected.
                    if (!unhidSomething)
                        graphManager.selectAll(false);
                    unhidSomething = true;
                    hidingManager.unhide(nodesPerChild, edgesPerChild, true);

                    // Selection comes from the manager's result lists, read right after this
                    // graph's unhide call.
                    Iterator unhidNodes =
                        hidingManager.getResultNodeList().iterator();

                    Iterator unhidEdges =
                        hidingManager.getResultEdgeList().iterator();

                    while (unhidNodes.hasNext()) {
                        TSENode node = (TSENode) unhidNodes.next();
                        List incidentIntergraphEdges;

                        incidentIntergraphEdges =
                            node.buildIncidentIntergraphEdgeList(true, true,
                                                                 true, true);
                        node.setSelected(true);
                        node.setLabelsSelected(true);
                        node.setConnectorLabelsSelected(true);
                        for (Iterator edgeIt2 =
                                 incidentIntergraphEdges.iterator();
                             edgeIt2.hasNext(); ) {
                            TSEEdge intergraphEdge = (TSEEdge) edgeIt2.next();
                            intergraphEdge.setSelected(true);
                            intergraphEdge.setLabelsSelected(true);
                            if (!incidentEdges.contains(intergraphEdge)) {
                                incidentEdges.add(intergraphEdge);
                            }
                        }
                        // all metaedges to newly unhidden nodes are
                        // selected too
                        List incidentMetaEdges =
                            node.buildIncidentMetaEdgeList();

                        for (Iterator edgeIt2 = incidentMetaEdges.iterator();
                             edgeIt2.hasNext(); ) {
                            TSEEdge metaEdge = (TSEEdge) edgeIt2.next();
                            metaEdge.setSelected(true);
                            metaEdge.setLabelsSelected(true);
                        }
                    }
                    while (unhidEdges.hasNext()) {
                        TSEEdge edge = (TSEEdge) unhidEdges.next();
                        edge.setSelected(true);
                        edge.setLabelsSelected(true);
                    }
                }
            }
            // The command goes into undo history only if at least one graph unhid something.
            setAddToUndoHistory(unhidSomething);
        }

        // The new and old lists filled here are kept so redo and undo can reinsert or remove the
        // same edge objects instead of recomputing them.
        if (updateMetaEdges) {
            newMetaEdges = new Vector();

            oldMetaEdges = new Vector();
            graphManager.checkMetaEdges(newMetaEdges, oldMetaEdges);
            graphManager.updateMetaEdges(newMetaEdges, oldMetaEdges, newMetaEdges);

            TSENestingManager nestingManager;
            nestingManager =
                (TSENestingManager) graphManager.getNestingManager();

            // Each new meta-edge gets its own clone of the nesting manager's current meta-edge UI,
            // so no two edges share one UI object.
            for (Iterator e = newMetaEdges.iterator(); e.hasNext();) {
                TSEEdge me = (TSEEdge) e.next();
                me.setUI((TSEEdgeUI) nestingManager
                         .getCurrentMetaEdgeUI().clone());
            }

        }

        // The adjusted nodes are the unhidden nodes plus the path nodes of every connected edge
        // that has any. Example: 2 nodes and one connected edge with 3 path nodes give 5 adjusted
        // nodes.
        if (applyGeometricAdjustment) {
            List pathNodes = new Vector();
            if (hiddenNodes != null)
                pathNodes.addAll(hiddenNodes);
            if (hiddenEdges != null) {
                for (Iterator edgeIter = hiddenEdges.iterator();
                     edgeIter.hasNext(); ) {
                    TSEEdge edge = (TSEEdge) edgeIter.next();
                    if (edge.isConnected() &&
                        edge.numberOfPathNodes() > 0) {
                        pathNodes.addAll(edge.pathNodes());
                    }
                }
            }

            geometricAdjustment.setAdjustedNodes(pathNodes);
            geometricAdjustment.execute();
        }
        // Clearing here keeps this command's results out of later queries on the shared hiding
        // manager.
        hidingManager.clearResultLists();
    }


    /**
     * Replays doAction from the stored lists with no veto check and no meta-edge recomputation:
     * the stored meta-edge objects are reinserted or removed, and the adjustment is redone rather
     * than run again.
     */
    protected void redoAction() throws Throwable {

        TSEHidingManager hidingManager;
        hidingManager =
            (TSEHidingManager) TSHidingManager.getManager((TSEGraphManager) graph.getOwnerGraphManager());

        if (!nested) {
            // hiddenNodes and hiddenEdges here are doAction's result lists, not the original
            // request; the last argument is false where doAction passed true.
            hidingManager.unhide(hiddenNodes, hiddenEdges, false);

            // -- Update Selections, so that the newly revealed items will be
            // easily accessible by the user afterward.
            graphManager.selectAll(false);
            for (Iterator nodeIt = hiddenNodes.iterator(); nodeIt.hasNext();) {
                TSENode node = (TSENode) nodeIt.next();

                node.setSelected(true);
                node.setLabelsSelected(true);
                node.setConnectorLabelsSelected(true);
                for (Iterator edgeIt = node.buildIncidentIntergraphEdgeList(true, true, true, true)
                             .iterator();
                     edgeIt.hasNext(); ) {
                    TSEEdge intergraphEdge = (TSEEdge) edgeIt.next();
                    intergraphEdge.setSelected(true);
                    intergraphEdge.setLabelsSelected(true);
                }
            }

            for (Iterator edgeIt = hiddenEdges.iterator(); edgeIt.hasNext();) {
                TSEEdge edge = (TSEEdge) edgeIt.next();
                edge.setSelected(true);
                edge.setLabelsSelected(true);
            }
        }
        else {
            Iterator graphIt = nestedGraphs.iterator();
            Iterator edgeIt = edgesPerGraph.iterator();
            Iterator nodeIt = nodesPerGraph.iterator();

            // The selection is cleared once for all graphs, so each graph's unhidden objects add
            // to it.
            graphManager.selectAll(false);
            while (graphIt.hasNext()) {
                final TSEGraph currentGraph = (TSEGraph) graphIt.next();

                List nodesPerChild = (List) nodeIt.next();
                List edgesPerChild = (List) edgeIt.next();

                hidingManager.unhide(nodesPerChild, edgesPerChild, false);

                for (Iterator unhidNodes = nodesPerChild.iterator();
                     unhidNodes.hasNext(); ) {
                    TSENode node = (TSENode) unhidNodes.next();

                    node.setSelected(true);
                    node.setLabelsSelected(true);
                    node.setConnectorLabelsSelected(true);
                    for (Iterator edgeIt2 = node
                             .buildIncidentIntergraphEdgeList(true, true, true, true)
                             .iterator();
                         edgeIt2.hasNext(); ) {
                        TSEEdge intergraphEdge = (TSEEdge) edgeIt2.next();
                        intergraphEdge.setSelected(true);
                        intergraphEdge.setLabelsSelected(true);
                    }
                }
                for (Iterator unhidEdges = edgesPerChild.iterator();
                     unhidEdges.hasNext(); ) {
                    TSEEdge edge = (TSEEdge) unhidEdges.next();
                    edge.setSelected(true);
                    edge.setLabelsSelected(true);
                }
            }
        }

        if (updateMetaEdges) {
            for (Iterator e = newMetaEdges.iterator(); e.hasNext();) {
                TSEdge me = (TSEEdge) e.next();
                me.getOwnerGraph().insert(me);
            }

            for (Iterator e = oldMetaEdges.iterator(); e.hasNext();) {
                graphManager.remove((TSEEdge) e.next());
            }
        }
        if (applyGeometricAdjustment)
            geometricAdjustment.redo();
        hidingManager.clearResultLists();
    }


    /**
     * Runs in the reverse of doAction's order: the geometric adjustment first, then meta-edges,
     * then hiding the unhidden objects again.
     */
    protected void undoAction() throws Throwable {

        TSEHidingManager hidingManager;
        hidingManager =
            (TSEHidingManager) TSHidingManager.getManager((TSEGraphManager) graph.getOwnerGraphManager());

        if (applyGeometricAdjustment)
            geometricAdjustment.undo();

        // New meta-edges are removed, and the ones doAction dropped go back into their owner
        // graphs.
        if (updateMetaEdges) {
            for (Iterator e = newMetaEdges.iterator(); e.hasNext();) {
                graphManager.remove((TSEEdge) e.next());
            }

            for (Iterator e = oldMetaEdges.iterator(); e.hasNext();) {
                TSEdge me = (TSEEdge) e.next();
                me.getOwnerGraph().insert(me);
            }
        }

        if (!nested) {
            hidingManager.hide(hiddenNodes, hiddenEdges);

        }
        else {
            // Each graph's filtered lists are hidden again, walking the three parallel lists
            // together.
            Iterator hiddenGraphNodes = nestedGraphs.iterator();
            Iterator edgeIt = edgesPerGraph.iterator();
            Iterator nodeIt = nodesPerGraph.iterator();

            while (hiddenGraphNodes.hasNext()) {
                TSEGraph currentGraph = (TSEGraph) hiddenGraphNodes.next();
                hidingManager.hide((List) nodeIt.next(), (List) edgeIt.next());

            }
        }
        hidingManager.clearResultLists();
    }


    /**
     * Removes from the given lists the edges and nodes whose unhiding is
     * vetoed by an event listener.
     */
    private void removeVetoedUnhides(List nodes, List edges,
                                     TSEGraphManager graphManager) {
        // A complexity change event is fired through the graph manager's event manager for each
        // edge and then each node, with a different type code for each; a false result removes the
        // object through the iterator, so the caller's list shrinks in place. Example: edges [e1,
        // e2] with e2 vetoed leaves [e1].
        Iterator iter = edges.iterator();
        while (iter.hasNext()) {
            final TSEEdge edge = (TSEEdge) iter.next();
            boolean canUnhide = graphManager.getEventManager().fireEvent(
                    new TSComplexityChangeEvent(512L,
                            new TSComplexityChangeEventData(edge, null, null)), true);
            if (!canUnhide) {
                iter.remove();
            }
        }
        iter = nodes.iterator();
        while (iter.hasNext()) {
            final TSENode node = (TSENode) iter.next();
            boolean canUnhide = graphManager.getEventManager().fireEvent(
                    new TSComplexityChangeEvent(256L,
                            new TSComplexityChangeEventData(node, null, null)), true);
            if (!canUnhide) {
                iter.remove();
            }
        }
    }


    /**
     * Sets whether meta-edges should be updated when objects are un-hidden.
     * 
     * @param update
     *            <code>true</code> if meta-edges should be updated
     */
    public void setUpdateMetaEdges(boolean update) {
        updateMetaEdges = update;
    }


    /**
     * {@inheritDoc}
     */
    public boolean isCoalesced() {
        return true;
    }


    /**
     * {@inheritDoc}
     */
    protected void undoCleanup() {

        // Disposes the meta-edges created by doAction; the null check covers the case where
        // doAction never built the list.
        if (updateMetaEdges && newMetaEdges != null) {
            for (Iterator e = newMetaEdges.iterator(); e.hasNext();) {
                TSEEdge edge = (TSEEdge) e.next();
                edge.dispose();
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    protected void doCleanup() {
        // Disposes the meta-edges that doAction dropped, again only if that list was built.
        if (updateMetaEdges && oldMetaEdges != null) {
            for (Iterator e = oldMetaEdges.iterator(); e.hasNext();) {
                TSEEdge edge = (TSEEdge) e.next();
                edge.dispose();
            }
        }
    }


}
