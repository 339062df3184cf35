package com.ralrotro.canvas.rendering.awt;

import com.ralrotro.canvas.TSERenderableObject;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

/**
 * A renderable object that draws itself on the graphics of an AWT rendering context.
 */
public interface TSEGraphicsRenderableObject extends TSERenderableObject {

    /**
     * Draws this object; the graphics has no clip.
     *
     * @param graphics the graphics to draw on
     */
    void draw(TSEGraphics graphics);
}
