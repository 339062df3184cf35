package com.ralrotro.service.event;

/**
 * Is told of changes of the input data of a service.
 */
public interface TSServiceInputChangeListener {

    /**
     * Called for each change of the input data, or once for a group of coalesced changes.
     *
     * @param event the change
     */
    void serviceInputChanged(TSServiceInputChangeEvent event);
}
