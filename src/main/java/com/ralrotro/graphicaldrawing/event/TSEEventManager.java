package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeListener;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.service.event.TSServiceInputChangeEvent;
import com.ralrotro.service.event.TSServiceInputChangeListener;
import com.ralrotro.util.event.TSBaseEventManager;

import java.util.function.Consumer;

/**
 * The event manager of a graphical drawing, with typed registration of its listeners.
 */
public class TSEEventManager extends TSBaseEventManager {

    /**
     * Registers a listener for changes of the drawing of the given graph manager.
     *
     * @param graphManager the graph manager whose changes are wanted
     * @param listener the listener
     * @param mask the types of changes wanted
     */
    public void addDrawingChangeListener(TSGraphManager graphManager,
            TSDrawingChangeListener listener, long mask) {
        addListener(TSDrawingChangeEvent.class, listener, mask, new Consumer() {
            public void accept(Object event) {
                listener.drawingChanged((TSDrawingChangeEvent) event);
            }
        });
    }

    /**
     * Registers a listener for selection changes in the given graph manager.
     *
     * @param graphManager the graph manager whose changes are wanted
     * @param listener the listener
     * @param mask the types of changes wanted
     */
    public void addSelectionChangeListener(TSGraphManager graphManager,
            TSESelectionChangeListener listener, long mask) {
        addListener(TSESelectionChangeEvent.class, listener, mask, new Consumer() {
            public void accept(Object event) {
                listener.selectionChanged((TSESelectionChangeEvent) event);
            }
        });
    }

    /**
     * Registers a listener for every type of change of the service input data that fires its
     * events through the given graph manager.
     *
     * @param graphManager the graph manager whose input data changes are wanted
     * @param listener the listener
     */
    public void addServiceInputChangeListener(TSGraphManager graphManager,
            TSServiceInputChangeListener listener) {
        addListener(TSServiceInputChangeEvent.class, listener, -1L, new Consumer() {
            public void accept(Object event) {
                listener.serviceInputChanged((TSServiceInputChangeEvent) event);
            }
        });
    }
}
