package com.ralrotro.drawing;

/**
 * A node that path edges run between: a node of a graph or a bend of an edge.
 */
public abstract class TSGNode extends TSSolidGeometricObject {
}
