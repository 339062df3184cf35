package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.service.TSServiceInputData;

/**
 * Sets the options of the layout service's input that concern the whole run: the graph manager
 * to lay out and the operation.
 */
public class TSLayoutInputTailor {

    /**
     * The input data this tailor sets.
     */
    protected TSServiceInputData inputData;

    /**
     * Creates a tailor of the given input data.
     *
     * @param inputData the input data to set
     */
    public TSLayoutInputTailor(TSServiceInputData inputData) {
        this.inputData = inputData;
    }

    /**
     * Sets the graph manager whose drawing the service works on.
     *
     * @param graphManager the graph manager
     */
    public void setGraphManager(TSDGraphManager graphManager) {
        inputData.setOption(null, "all:all:none:graphManager", graphManager);
    }

    /**
     * Makes layout (1000) the operation the service runs.
     */
    public void setAsCurrentOperation() {
        inputData.setOption(null, "all:all:none:operation", 1000);
    }
}
