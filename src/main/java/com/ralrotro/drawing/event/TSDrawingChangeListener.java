package com.ralrotro.drawing.event;

/**
 * Is told of changes of a drawing.
 */
public interface TSDrawingChangeListener {

    /**
     * Called for each change of the types the listener registered for.
     *
     * @param event the change
     */
    void drawingChanged(TSDrawingChangeEvent event);
}
