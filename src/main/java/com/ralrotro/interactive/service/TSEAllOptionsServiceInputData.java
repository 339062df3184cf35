package com.ralrotro.interactive.service;

import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.event.TSServiceInputChangeEvent;
import com.ralrotro.service.event.TSServiceInputChangeEventData;
import com.ralrotro.util.TSSystem;

/**
 * The input data of the services for the drawing of one graph manager, such as the layout
 * options the layout properties dialog edits. Each option set to a new value is fired as a
 * TSServiceInputChangeEvent of type 1 through the event manager of that graph manager, so the
 * windows that show the options follow.
 */
public class TSEAllOptionsServiceInputData extends TSServiceInputData {

    /**
     * The graph manager whose event manager fires the changes.
     */
    TSEGraphManager graphManager;

    /**
     * Creates the input data of the given graph manager's drawing.
     *
     * @param graphManager the graph manager whose event manager fires the changes of the options
     */
    public TSEAllOptionsServiceInputData(TSEGraphManager graphManager) {
        this.graphManager = graphManager;
    }

    /**
     * Sets an option and, if its value changes, fires the change.
     *
     * @param owner the owner of the option, such as a graph, or null for a global option
     * @param key the key of the option
     * @param value the new value
     */
    public void setOption(Object owner, String key, Object value) {
        Object oldValue = getValue(owner, key);

        super.setOption(owner, key, value);

        if (!TSSystem.equals(oldValue, value)) {
            graphManager.getEventManager().fireEvent(new TSServiceInputChangeEvent(1L,
                new TSServiceInputChangeEventData(1L, owner, key)));
        }
    }
}
