package com.ralrotro.drawing;

/**
 * Where an edge meets one of its end nodes, relative to the node's bounds: 0 is the center,
 * -0.5 and 0.5 are the sides. A calculated clipping follows from the geometry and is dropped
 * when the geometry changes; any other is kept.
 */
public class EdgeClipping {

    double proportionalX;

    double proportionalY;

    boolean calculated;

    /**
     * Creates a clipping.
     *
     * @param proportionalX the x offset from the node's center, as a part of its width
     * @param proportionalY the y offset from the node's center, as a part of its height
     * @param calculated true if it follows from the geometry
     */
    public EdgeClipping(double proportionalX, double proportionalY, boolean calculated) {
        this.proportionalX = proportionalX;
        this.proportionalY = proportionalY;
        this.calculated = calculated;
    }

    /**
     * Creates a copy of a clipping.
     */
    public EdgeClipping(EdgeClipping clipping) {
        this(clipping.proportionalX, clipping.proportionalY, clipping.calculated);
    }

    /**
     * Returns where the clipping lies across the node, as a part of its width from its center.
     */
    public double getProportionalX() {
        return proportionalX;
    }

    /**
     * Returns where the clipping lies up the node, as a part of its height from its center.
     */
    public double getProportionalY() {
        return proportionalY;
    }

    /**
     * Returns true if the clipping was calculated from the geometry rather than set.
     */
    public boolean isCalculated() {
        return calculated;
    }
}
