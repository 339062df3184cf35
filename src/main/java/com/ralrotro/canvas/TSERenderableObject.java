package com.ralrotro.canvas;

/**
 * An object an application draws over a graph, after it: a rendering manager hands each of its
 * renderable objects to its rendering context, which draws the kinds it knows.
 *
 * @see com.ralrotro.canvas.rendering.TSRenderingManager#setRenderableObjects(java.util.List)
 */
public interface TSERenderableObject {
}
