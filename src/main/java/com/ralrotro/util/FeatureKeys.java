package com.ralrotro.util;

/**
 * Licensed features of the paste and reconnect tools.
 */
public class FeatureKeys {

    /**
     * The paste tool.
     */
    public static final int PASTE_TOOL = 6;

    /**
     * The tool that reconnects an edge to another node.
     */
    public static final int RECONNECT_EDGE_TOOL = 7;
}
