package com.ralrotro.service.layout.client;

import com.ralrotro.service.TSServiceInputData;

/**
 * Picks from the input data the options the layout service reads, for the copy a layout proxy
 * runs on: those whose keys begin with "all:", which every service reads, such as the operation
 * and the graph manager, and with "layout:", such as the incremental flag and the per-graph and
 * per-object layout options. Options of the client alone, such as the "interactive:" ones the
 * layout commands turn into layout options first, are left out.
 */
public class TSLayoutInputFilter {

    /**
     * Copies the options of the layout service, for every owner, from one input data into
     * another.
     *
     * @param inputData the input data to filter
     * @param filteredInputData receives the options of the layout service
     */
    public void execute(TSServiceInputData inputData, TSServiceInputData filteredInputData) {
        for (Object owner : inputData.getOwners()) {
            for (Object each : inputData.getKeys(owner)) {
                String key = (String) each;

                if (key.startsWith("all:") || key.startsWith("layout:")) {
                    filteredInputData.setOption(owner, key, inputData.getValue(owner, key));
                }
            }
        }
    }
}
