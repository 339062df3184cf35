package com.ralrotro.graphicaldrawing;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEventData;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEventData;
import com.ralrotro.util.ListCell;
import com.ralrotro.util.TSSystem;

import java.net.URL;

/**
 * The state every TSEObject keeps, with the selection and tooltip changes that fire events.
 */
class TSEObjectState {

    boolean selected;

    boolean dragged;

    boolean highlighted;

    ListCell selectionData;

    String tooltipText;

    URL url;

    String contextType;

    int resizability;

    /**
     * Selects or deselects an object in the selection list of its graph, as TSEPNode does: only a
     * viewable object is selected, and listeners may veto the change.
     *
     * @param object the object
     * @param graph the graph whose selection list holds it
     * @param selected the new state
     * @param viewable true if the object may be selected
     */
    void setSelected(TSEObject object, TSGraph graph, boolean selected, boolean viewable) {
        if (selected != this.selected && (!selected || viewable)) {
            if (graph == null) {
                throw new IllegalStateException("object has no graph");
            }

            TSESelectionChangeEvent event = new TSESelectionChangeEvent(16L,
                    new TSESelectionChangeEventData(object, selected));

            if (graph.fireEvent(event, true)) {
                TSEGraph selectionGraph = (TSEGraph) graph;

                if (selected) {
                    selectionData = selectionGraph.selectionList.add(object);
                } else {
                    selectionGraph.selectionList.removeCell(selectionData);
                    selectionData = null;
                }

                this.selected = selected;
                graph.fireEvent(event);
            }
        }
    }

    /**
     * Sets the tooltip of an object and tells the property listeners if it changed.
     */
    void setTooltipText(TSEObject object, String text) {
        String oldText = tooltipText;
        tooltipText = text;

        if (object.getOwnerGraph() != null && !TSSystem.equals(oldText, text)) {
            object.getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(16L,
                    new TSEPropertyChangeEventData(object, oldText, text)));
        }
    }
}
