package com.ralrotro.graphicaldrawing.ui;

/**
 * The UI of a node that shows only its text: no fill and no border.
 */
public class TSETextNodeUI extends TSENodeUI {

    /**
     * Returns whether a new UI is transparent: it is.
     */
    public boolean isDefaultTransparent() {
        return true;
    }

    /**
     * Returns whether a new UI draws its border: it does not.
     */
    public boolean isDefaultBorderDrawn() {
        return false;
    }
}
