package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;

/**
 * An object of a graphical drawing with a center and a size: a node, a bend, a label or a
 * connector.
 */
public interface TSESolidObject extends TSEObject {

    /**
     * Returns the text of this object, or null.
     */
    String getText();

    /**
     * Returns the user's object attached to this object; its text is the object's text.
     */
    Object getTag();

    /**
     * Attaches a user's object to this object; its text becomes the object's text.
     */
    void setTag(Object tag);

    /**
     * Returns the width and height in the coordinates of the owner graph.
     */
    TSConstSize getSize();

    /**
     * Returns the bounds in the coordinates of the main display graph.
     */
    TSConstRect getBounds();

    /**
     * Returns the resizability: the RESIZABILITY_ flags of TSEEnumerationTable's "resizability"
     * enumeration, 0 for none.
     */
    int getResizability();

    /**
     * Sets the resizability and fits the object to it.
     */
    void setResizability(int resizability);

    /**
     * Sets the resizability without resizing the object.
     */
    void setResizabilityNoResize(int resizability);
}
