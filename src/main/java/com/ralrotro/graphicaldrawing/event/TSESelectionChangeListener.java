package com.ralrotro.graphicaldrawing.event;

/**
 * Is told of changes of the selection.
 */
public interface TSESelectionChangeListener {

    /**
     * Called for each selection change of the types the listener registered for.
     *
     * @param event the change
     */
    void selectionChanged(TSESelectionChangeEvent event);
}
