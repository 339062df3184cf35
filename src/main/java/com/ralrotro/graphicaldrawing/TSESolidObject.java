package com.ralrotro.graphicaldrawing;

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
