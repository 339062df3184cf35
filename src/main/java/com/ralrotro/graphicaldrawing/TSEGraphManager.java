package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graphicaldrawing.complexity.TSEHidingManager;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.util.event.TSBaseEventManager;

/**
 * The graph manager of a graphical drawing: its graphs are TSEGraphs, its edges TSEEdges and its
 * event manager a TSEEventManager. The canvas showing it sets the canvas transform.
 */
public class TSEGraphManager extends TSDGraphManager {

    TSTransform canvasTransform;

    protected TSGraph newGraph() {
        return new TSEGraph();
    }

    protected TSEdge newEdge() {
        return new TSEEdge();
    }

    protected TSBaseEventManager newEventManager() {
        return new TSEEventManager();
    }

    protected TSHidingManager newHidingManager() {
        return new TSEHidingManager(this);
    }

    /**
     * Returns the transform of the canvas showing the main display graph, or null if none does.
     */
    public TSTransform getCanvasTransform() {
        return canvasTransform;
    }

    /**
     * Sets the transform of the canvas showing the main display graph.
     */
    public void setCanvasTransform(TSTransform canvasTransform) {
        this.canvasTransform = canvasTransform;
    }
}
