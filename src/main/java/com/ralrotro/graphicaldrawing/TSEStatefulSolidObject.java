package com.ralrotro.graphicaldrawing;

/**
 * A TSESolidObject that keeps its resizability in its TSEObjectState.
 */
interface TSEStatefulSolidObject extends TSESolidObject, TSEStatefulObject {

    default int getResizability() {
        return objectState().resizability;
    }

    default void setResizabilityNoResize(int resizability) {
        objectState().resizability = resizability;
    }

    /**
     * Records the resizability; a label already takes the size of its text, and a node keeps
     * the size it has.
     */
    default void setResizability(int resizability) {
        setResizabilityNoResize(resizability);
    }
}
