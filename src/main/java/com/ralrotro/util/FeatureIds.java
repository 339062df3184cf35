package com.ralrotro.util;

/**
 * Identifiers of licensed features, as the editing commands and tools name them to the licence
 * service.
 */
public class FeatureIds {

    /**
     * Graph editing: adding and inserting nodes, edges and labels.
     */
    public static final int EDITING = 1;

    /**
     * Unhiding hidden nodes and edges.
     */
    public static final int UNHIDE_COMMAND = 2;
}
