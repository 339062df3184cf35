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
}
