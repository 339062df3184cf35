package com.ralrotro.drawing.geometry;

/**
 * The outline of a node or connector, drawn into a box given by its center, width and height.
 */
public abstract class TSShape {

    /**
     * Returns true if the point lies inside the shape or on its outline.
     *
     * @param point the point
     * @param centerX the x coordinate of the center of the box
     * @param centerY the y coordinate of the center of the box
     * @param width the width of the box
     * @param height the height of the box
     */
    public abstract boolean contains(TSConstPoint point, double centerX, double centerY,
        double width, double height);

    /**
     * Returns the point where the segment from (x1, y1) to (x2, y2) crosses the outline, the one
     * nearest to (x1, y1) if it crosses more than once, or null if it does not cross it.
     *
     * @param centerX the x coordinate of the center of the box
     * @param centerY the y coordinate of the center of the box
     * @param width the width of the box
     * @param height the height of the box
     */
    public abstract TSConstPoint intersection(double x1, double y1, double x2, double y2,
        double centerX, double centerY, double width, double height);

    /**
     * Returns the largest rectangle with the box's center and proportions that lies inside the
     * shape.
     *
     * @param centerX the x coordinate of the center of the box
     * @param centerY the y coordinate of the center of the box
     * @param width the width of the box
     * @param height the height of the box
     */
    public TSConstRect getCurrentInnerRect(double centerX, double centerY, double width,
        double height) {
        // The factor is searched by halving: the inner rectangle of a convex shape grows
        // with it until a corner leaves the shape.
        double low = 0;
        double high = 1;

        for (int i = 0; i < 30; i++) {
            double factor = (low + high) / 2;
            double halfWidth = factor * width / 2;
            double halfHeight = factor * height / 2;

            if (contains(new TSConstPoint(centerX - halfWidth, centerY - halfHeight), centerX, centerY, width, height)
                    && contains(new TSConstPoint(centerX + halfWidth, centerY + halfHeight), centerX, centerY, width, height)
                    && contains(new TSConstPoint(centerX - halfWidth, centerY + halfHeight), centerX, centerY, width, height)
                    && contains(new TSConstPoint(centerX + halfWidth, centerY - halfHeight), centerX, centerY, width, height)) {
                low = factor;
            } else {
                high = factor;
            }
        }

        return new TSConstRect(centerX - low * width / 2, centerY - low * height / 2,
                centerX + low * width / 2, centerY + low * height / 2);
    }
}
