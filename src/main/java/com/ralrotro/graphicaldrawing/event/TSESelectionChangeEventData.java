package com.ralrotro.graphicaldrawing.event;

/**
 * The data of a TSESelectionChangeEvent: the object and its new selection state.
 */
public class TSESelectionChangeEventData {

    Object source;

    boolean selected;

    /**
     * Creates the data of a selection change.
     *
     * @param source the object selected or deselected
     * @param selected its new selection state
     */
    public TSESelectionChangeEventData(Object source, boolean selected) {
        this.source = source;
        this.selected = selected;
    }
}
