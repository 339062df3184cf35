package com.ralrotro.graphicaldrawing.grid;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.Color;

/**
 * A regular grid in world coordinates: its lines lie at every multiple of the spacing in x and
 * in y. Tools snap points to it while moving objects or building edges, and a subclass draws it
 * behind the graph.
 */
public abstract class TSGrid {

    /**
     * The default spacing, in world units, kept unless the preferences handed to the grid set
     * <code>grid:spacing</code>.
     */
    static final double DEFAULT_SPACING = 10.0;

    /**
     * The colour a grid is drawn in.
     */
    static final TSEColor COLOR = new TSEColor(new Color(204, 204, 204));

    /**
     * The largest number of grid lines drawn along one axis. With the device distance guard this
     * is only reached when the drawn world rectangle is far larger than the device.
     */
    static final int MAX_LINES_PER_AXIS = 10000;

    /**
     * The distance between neighbouring grid lines, in world units. A spacing that is not
     * positive disables snapping and drawing.
     */
    double spacing = DEFAULT_SPACING;

    /**
     * Returns the grid x coordinate nearest to the given world x, that is the nearest multiple
     * of the spacing. Halfway values go up: with a spacing of 10, 35 gives 40 and -35 gives -30.
     * The coordinate is returned unchanged if the spacing is not positive.
     *
     * @param x a world x coordinate
     * @return the nearest grid x coordinate
     */
    public double getNearestGridX(double x) {
        return nearest(x);
    }

    /**
     * Returns the grid y coordinate nearest to the given world y, that is the nearest multiple
     * of the spacing. Halfway values go up. The coordinate is returned unchanged if the spacing
     * is not positive.
     *
     * @param y a world y coordinate
     * @return the nearest grid y coordinate
     */
    public double getNearestGridY(double y) {
        return nearest(y);
    }

    /**
     * Returns the grid crossing nearest to the given world point. Example: with a spacing of 10,
     * (37, 52) gives (40, 50).
     *
     * @param point a world point
     * @return a new point at the nearest grid crossing
     */
    public TSConstPoint getNearestGridPoint(TSConstPoint point) {
        return new TSConstPoint(getNearestGridX(point.getX()), getNearestGridY(point.getY()));
    }

    /**
     * Configures the grid from preferences, such as a canvas's: a number set for
     * <code>grid:spacing</code> becomes its spacing.
     *
     * @param preferenceData the preferences
     */
    public void setPreferenceData(TSPreferenceData preferenceData) {
        Object value = preferenceData.getValue(null, "grid:spacing");

        if (value instanceof Number) {
            spacing = ((Number) value).doubleValue();
        }
    }

    /**
     * Draws the part of this grid that lies in the given world rectangle, in the grid colour.
     * Lines closer together on the device than a few pixels are thinned out, so a view zoomed
     * far out stays fast.
     *
     * @param graphics the graphics to draw on, whose transform maps world to device
     * @param worldBounds the world rectangle to draw the grid in
     */
    public abstract void draw(TSEGraphics graphics, TSConstRect worldBounds);

    /**
     * Returns the nearest multiple of the spacing, or the value itself if the spacing is not
     * positive. Math.floor keeps very large values exact where a long would overflow.
     */
    double nearest(double value) {
        if (!(spacing > 0)) {
            return value;
        }
        return Math.floor(value / spacing + 0.5) * spacing;
    }

    /**
     * Returns the world coordinates of the grid lines to draw between <code>from</code> and
     * <code>to</code>, both included, in increasing order.
     * <p>
     * Only every k-th grid line is kept, with k the smallest whole number that puts the kept
     * lines at least <code>minDeviceDistance</code> device pixels apart, so the drawn lines stay
     * on the grid. Example: spacing 10 at scale 0.05 gives 0.5 pixels per spacing, so with a
     * minimum of 2 pixels only every fourth line, each 40 world units, is kept.
     * </p>
     * <p>
     * The result is empty when the spacing or the scale is not positive, the range is empty, or
     * more than {@link #MAX_LINES_PER_AXIS} lines
     * would be kept.
     * </p>
     *
     * @param from the smallest world coordinate of the range
     * @param to the greatest world coordinate of the range
     * @param scale device pixels per world unit along the axis
     * @param minDeviceDistance the smallest device distance between two drawn lines
     * @return the world coordinates of the lines to draw; never null
     */
    double[] getLineCoordinates(double from, double to, double scale, double minDeviceDistance) {
        if (!(spacing > 0) || !(scale > 0) || to < from) {
            return new double[0];
        }

        double step = spacing;
        double deviceStep = spacing * scale;

        if (deviceStep < minDeviceDistance) {
            step = spacing * Math.ceil(minDeviceDistance / deviceStep);
        }

        double first = Math.ceil(from / step);
        double last = Math.floor(to / step);

        if (!(last - first < MAX_LINES_PER_AXIS)) {
            return new double[0];
        }

        // An empty range after rounding, for example [1, 9] with step 10, gives a negative count.
        int count = (int) (last - first) + 1;

        if (count <= 0) {
            return new double[0];
        }

        double[] coordinates = new double[count];

        // Each coordinate is computed from its index, so rounding errors do not add up.
        for (int i = 0; i < count; i++) {
            coordinates[i] = (first + i) * step;
        }

        return coordinates;
    }
}
