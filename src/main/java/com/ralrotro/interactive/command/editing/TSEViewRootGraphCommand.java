/*
 * Switches the canvas's main display graph to the topmost ancestor of a given graph as an undoable
 * command. Each switch stores the current view bounds on the graph being left, then fits the
 * canvas to the bounds stored on the graph being shown.
 */
package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.command.TSCommand;

public class TSEViewRootGraphCommand extends TSCommand {


    TSEGraph childGraph;

    TSEGraph rootGraph;

    TSViewportCanvas canvas;

    TSRect savedBounds;


    /**
     * Rejects a null canvas or graph, or a graph not owned directly by the canvas's graph manager;
     * the root is fixed here as the graph's greatest ancestor.
     */
    public TSEViewRootGraphCommand(TSViewportCanvas canvas, TSEGraph graph) {

        if ((canvas == null) || (graph == null)
                || (graph.getOwner() != canvas.getGraphManager())) {
            throw new IllegalArgumentException();
        }

        this.childGraph = graph;
        this.rootGraph = (TSEGraph) graph.getGreatestAncestor();
        this.canvas = canvas;

        savedBounds = null;
    }


    protected void doAction() throws Throwable {
        TSEGraph mainDisplayGraph = (TSEGraph) canvas
                .getGraphManager().getMainDisplayGraph();

        // The previously stored bounds are copied before they are overwritten with the current
        // view, so undo can put them back.
        if (mainDisplayGraph.getOriginalVisibleBounds() != null) {
            savedBounds = new TSRect(mainDisplayGraph
                                     .getOriginalVisibleBounds());
        }

        mainDisplayGraph.setOriginalVisibleBounds(canvas
                                                  .getTransform().getWorldBounds());

        canvas.getGraphManager().setMainDisplayGraph(getRootGraph());

        if (rootGraph.getOriginalVisibleBounds() != null) {
            canvas.fitRectInCanvas(rootGraph
                                   .getOriginalVisibleBounds(), false);
        } else {
            canvas.fitInCanvas(false);
        }

    }


    /**
     * Returns to childGraph and fits the canvas to its stored bounds before resetting those bounds
     * to the ones doAction saved, which may be null.
     */
    protected void undoAction() throws Throwable {
        // Undo viewing a root graph

        canvas.getGraphManager()
                .setMainDisplayGraph(getChildGraph());

        if (childGraph.getOriginalVisibleBounds() != null) {
            canvas.fitRectInCanvas(childGraph
                                   .getOriginalVisibleBounds(), false);
        }

        TSEGraph mainDisplayGraph = (TSEGraph) canvas
                .getGraphManager().getMainDisplayGraph();

        mainDisplayGraph.setOriginalVisibleBounds(savedBounds);

    }


    public TSEGraph getChildGraph() {
        return childGraph;
    }


    public TSEGraph getRootGraph() {
        return rootGraph;
    }


    public TSViewportCanvas getGraphWindow() {
        return getCanvas();
    }


    public TSViewportCanvas getCanvas() {
        return canvas;
    }
}
