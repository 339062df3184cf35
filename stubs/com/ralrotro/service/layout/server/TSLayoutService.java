/*
 * STAND-IN for the layout engine, which cannot be had here (see README). It lays nothing out: it
 * answers with the geometry of the drawing as it received it, and error code 0.
 */
package com.ralrotro.service.layout.server;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.service.TSService;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.layout.client.TSApplyLayoutResults;
import com.ralrotro.util.option.OptionSet;

/**
 * The layout service: lays out the drawing of the graph manager its input names (option
 * "all:all:none:graphManager") and answers with the geometry of the drawing.
 */
public class TSLayoutService implements TSService {

    /**
     * Returns a text description of what this service does.
     */
    public String getTextDescription() {
        return "Layout service stand-in: answers with the drawing's geometry unchanged.";
    }

    /**
     * Returns the options of the layout service's input with their defaults: the graph manager
     * (none), the operation (1000, layout), the layout style of a graph (1) and the incremental
     * flag (false).
     */
    public OptionSet getInputDescription() {
        OptionSet options = new OptionSet();
        options.addOption("all:all:none:graphManager", null);
        options.addOption("all:all:none:operation", 1000);
        options.addOption("layout:all:graph:layoutStyle", 1);
        options.addOption("layout:all:graphManager:incrementalLayout", Boolean.FALSE);
        return options;
    }

    /**
     * Returns the options of the layout service's output with their defaults: the error code
     * (0, none).
     */
    public OptionSet getOutputDescription() {
        OptionSet options = new OptionSet();
        options.addOption("errorCode", 0);
        return options;
    }

    /**
     * Writes the geometry of the input's drawing, as it is, and error code 0 into the output.
     */
    public void run(TSServiceInputData inputData, TSServiceOutputData outputData)
        throws TSServiceException {
        TSDGraphManager graphManager =
            (TSDGraphManager) inputData.getValue(null, "all:all:none:graphManager");
        TSServiceOutputData geometry =
            new TSApplyLayoutResults().generateOutputData(graphManager, inputData);

        for (Object owner : geometry.getOwners()) {
            for (Object key : geometry.getKeys(owner)) {
                outputData.setOption(owner, (String) key, geometry.getValue(owner, (String) key));
            }
        }
        outputData.setOption(null, "errorCode", 0);
    }
}
