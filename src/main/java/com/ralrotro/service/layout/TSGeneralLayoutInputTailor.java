package com.ralrotro.service.layout;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.service.TSServiceInputData;

/**
 * Reads the layout options every style shares for one graph.
 */
public class TSGeneralLayoutInputTailor extends TSLayoutInputTailor {

    /**
     * The graph whose options are read.
     */
    TSGraph graph;

    /**
     * Creates a tailor of the options of a graph.
     *
     * @param inputData the input data
     * @param graph the graph whose options are read
     */
    public TSGeneralLayoutInputTailor(TSServiceInputData inputData, TSGraph graph) {
        super(inputData);
        this.graph = graph;
    }

    /**
     * Returns the layout style of the graph: the one set in the input data, or else the layout
     * service's default.
     */
    public int getLayoutStyle() {
        return new ck().c(inputData, graph, "layout:all:graph:layoutStyle");
    }
}
