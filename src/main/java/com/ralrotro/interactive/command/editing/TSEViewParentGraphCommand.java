package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.command.TSCommand;

/**
 * This class represents the "View Parent Graph" command.
 * 
 */
public class TSEViewParentGraphCommand extends TSCommand {

    /**
     * The child graph being viewed.
     */
    TSEGraph childGraph;


    /**
     * The current parent graph.
     */
    TSEGraph parentGraph;


    /**
     * The canvas involved.
     */
    TSViewportCanvas canvas;


    /**
     * The bounds of the graph before applying the transition.
     */
    TSRect savedBounds;


    /**
     * The constructor.
     * 
     * @param canvas
     *            the canvas involved
     * @param childGraph
     *            the child graph being viewed
     */
    public TSEViewParentGraphCommand(TSViewportCanvas canvas,
                                     TSEGraph childGraph) {

        // The child graph must be owned directly by this canvas's graph manager and must actually
        // be a child graph.
        if ((canvas == null)
                || (childGraph == null)
                || (!childGraph.isChildGraph())
                || (childGraph.getOwner() != canvas.getGraphManager())) {
            throw new IllegalArgumentException();
        }

        this.childGraph = childGraph;

        // When the parent member is owned by the intergraph, the member is an edge, so its
        // transform graph is shown rather than the intergraph.
        if (((TSEGraph) this.childGraph.getParent().getOwner()).isIntergraph()) {
            parentGraph = (TSEGraph) ((TSEEdge) this.childGraph
                                      .getParent()).getTransformGraph();
        } else {
            parentGraph = (TSEGraph) childGraph.getParent().getOwner();
        }

        this.canvas = canvas;

        savedBounds = null;
    }


    /**
     * Executes the command.
     */
    protected void doAction() throws Throwable {
        TSEditingCommandPreferenceTailor tailor;

        boolean compressMetaEdges;

        tailor = new TSEditingCommandPreferenceTailor(canvas.getPreferenceData());

        // The meta-edge compression preference is read before the display graph changes and
        // written back afterwards, so the switch leaves it as it was.
        compressMetaEdges = tailor.isCompressMetaEdges();

        TSEGraph mainDisplayGraph = (TSEGraph) canvas
                .getGraphManager().getMainDisplayGraph();

        // Same bounds bookkeeping as viewing a child graph: keep a copy of the old stored bounds,
        // then store the current view for the graph being left.
        if (mainDisplayGraph.getOriginalVisibleBounds() != null) {
            savedBounds = new TSRect(mainDisplayGraph
                                     .getOriginalVisibleBounds());
        }

        mainDisplayGraph.setOriginalVisibleBounds(canvas
                                                  .getTransform().getWorldBounds());

        canvas.getGraphManager().setMainDisplayGraph(parentGraph);

        if (getParentGraph().getOriginalVisibleBounds() != null) {
            canvas.fitRectInCanvas(getParentGraph()
                                   .getOriginalVisibleBounds(), false);
        } else {
            canvas.fitInCanvas(false);
        }
        tailor.setCompressMetaEdges(compressMetaEdges);
    }


    /**
     * Undoes the effect of executing this command.
     */
    protected void undoAction() throws Throwable {
        TSEditingCommandPreferenceTailor tailor;

        boolean compressMetaEdges;

        tailor = new TSEditingCommandPreferenceTailor(canvas.getPreferenceData());
        compressMetaEdges = tailor.isCompressMetaEdges();

        TSEGraph mainDisplayGraph = (TSEGraph) canvas
                .getGraphManager().getMainDisplayGraph();

        mainDisplayGraph.setOriginalVisibleBounds(canvas
                                                  .getTransform().getWorldBounds());

        canvas.getGraphManager().setMainDisplayGraph(childGraph);

        // Unlike doAction, nothing is fitted when the child graph has no stored bounds.
        if (getChildGraph().getOriginalVisibleBounds() != null) {
            canvas.fitRectInCanvas(getChildGraph()
                                   .getOriginalVisibleBounds(), false);
        }

        // restore the bounds saved from the child graph
        childGraph.setOriginalVisibleBounds(savedBounds);
        tailor.setCompressMetaEdges(compressMetaEdges);
    }


    /**
     * Retrieves the child graph being viewed.
     * 
     * @return the child graph being viewed
     */
    public TSEGraph getChildGraph() {
        return childGraph;
    }


    /**
     * Retrieves the parent graph being viewed.
     * 
     * @return the parent graph being viewed
     */
    public TSEGraph getParentGraph() {
        return parentGraph;
    }


    /**
     * Retrieves the graph window configured for the canvas.
     * 
     * @return the graph window configured for the canvas
     */
    public TSViewportCanvas getGraphWindow() {
        return getCanvas();
    }


    /**
     * Retrieves the canvas.
     * 
     * @return the canvas
     */
    public TSViewportCanvas getCanvas() {
        return canvas;
    }

}
