package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.command.TSCommand;

/**
 * This command is used to view the child graph of a graph member.
 * 
 */
public class TSEViewChildGraphCommand extends TSCommand {

    /**
     * The graph member whose child we are viewing.
     */
    TSGraphMember graphMember;


    /**
     * The canvas involved.
     */
    TSViewportCanvas canvas;


    /**
     * The graph being shown before the transition.
     */
    TSEGraph originalGraph;


    /**
     * The last visible bounds for the original graph.
     */
    TSRect savedBounds;


    /**
     * The constructor.
     * 
     * @param canvas
     *            this is the canvas
     * @param graphMember
     *            this is the graph member that is being nested into
     */
    public TSEViewChildGraphCommand(TSViewportCanvas canvas,
                                    TSGraphMember graphMember) {

        // The member must have a child graph, and its owning graph must belong to this canvas's
        // graph manager. Otherwise the constructor throws.
        if ((canvas == null) || (graphMember == null)
                || (!graphMember.hasChildGraph())
                || (graphMember.getOwner().getOwner() != canvas.getGraphManager())) {
            throw new IllegalArgumentException();
        }

        this.graphMember = graphMember;
        this.canvas = canvas;
        // The graph to return to is fixed when the command is created, not when it is executed.
        this.originalGraph = (TSEGraph) canvas
                .getGraphManager().getMainDisplayGraph();
        savedBounds = null;
    }


    /**
     * This command performs the viewing of the sub-graph.
     */
    protected void doAction() throws Throwable {

        TSEGraph mainDisplayGraph = (TSEGraph) canvas
                .getGraphManager().getMainDisplayGraph();

        // The graph's earlier stored bounds are copied so undo can put them back. The stored value
        // is then overwritten with the current view, which undo fits to.
        if (mainDisplayGraph.getOriginalVisibleBounds() != null) {
            savedBounds = new TSRect(mainDisplayGraph
                                     .getOriginalVisibleBounds());
        }

        mainDisplayGraph.setOriginalVisibleBounds(canvas
                                                  .getTransform().getWorldBounds());

        TSEGraph childGraph;
        childGraph = (TSEGraph) graphMember.getChildGraph();

        canvas.getGraphManager().setMainDisplayGraph(childGraph);

        // A child graph viewed before is restored to its last view. Otherwise the whole graph is
        // fitted.
        if (childGraph.getOriginalVisibleBounds() != null) {
            canvas.fitRectInCanvas(
                    childGraph.getOriginalVisibleBounds(), false);
        } else {
            canvas.fitInCanvas(false);
        }
    }


    /**
     * This command performs the unviewing of the sub-graph.
     */
    protected void undoAction() throws Throwable {

        ((TSEGraph) canvas.getGraphManager().getMainDisplayGraph())
                .setOriginalVisibleBounds(
                        canvas.getTransform().getWorldBounds());

        // Order matters: the canvas must be fitted to the bounds recorded by doAction before the
        // last statement replaces them with the older saved value, which may be null.
        canvas.getGraphManager().setMainDisplayGraph(originalGraph);

        if (originalGraph.getOriginalVisibleBounds() != null) {
            canvas.fitRectInCanvas(originalGraph.getOriginalVisibleBounds(),
                                   false);
        }

        originalGraph.setOriginalVisibleBounds(savedBounds);

    }


    /**
     * Gets the graph member whose child we are viewing.
     * 
     * @return the graph member
     */
    public TSGraphMember getGraphMember() {
        return graphMember;
    }


    /**
     * Gets the graph window.
     * 
     * @return the graph window
     */
    public TSViewportCanvas getGraphWindow() {
        return getCanvas();
    }


    /**
     * Gets the canvas.
     * 
     * @return the canvas
     */
    public TSViewportCanvas getCanvas() {
        return canvas;
    }

}
