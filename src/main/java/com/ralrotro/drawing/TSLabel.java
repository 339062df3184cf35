package com.ralrotro.drawing;

/**
 * A label of a node, an edge or a connector, its owner.
 */
public abstract class TSLabel extends TSSolidGeometricObject {
}
