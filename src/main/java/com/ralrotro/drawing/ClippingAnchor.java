package com.ralrotro.drawing;

/**
 * An anchor at the place of an edge clipping; without a clipping it is not placed.
 */
public class ClippingAnchor extends ProjectiveAnchor {

    /**
     * Creates an anchor at the place of the given clipping.
     *
     * @param clipping the clipping, or null
     */
    public ClippingAnchor(EdgeClipping clipping) {
        if (clipping != null) {
            setPosition(clipping.proportionalX, clipping.proportionalY);
        }
    }
}
