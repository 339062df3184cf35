package com.ralrotro.drawing;

/**
 * A label of a node; it moves with the node.
 */
public class TSNodeLabel extends TSLabel {
}
