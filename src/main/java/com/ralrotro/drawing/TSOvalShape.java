/*
 * Gives one shared ellipse outline: contains tests a point with the ellipse equation, and
 * intersection solves a quadratic for where a segment first meets the outline.
 */
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSShape;

/**
 * The ellipse that fills its box.
 */
public class TSOvalShape extends TSShape {

    static final TSOvalShape instance = new TSOvalShape();

    /**
     * Returns the one oval shape.
     */
    public static TSOvalShape getInstance() {
        return instance;
    }

    public boolean contains(TSConstPoint point, double centerX, double centerY,
        double width, double height) {
        // Scaling maps the oval onto the unit circle; with width 40, a point 10 right of center
        // gives dx 0.5.
        double dx = 2 * (point.getX() - centerX) / width;
        double dy = 2 * (point.getY() - centerY) / height;
        // The small tolerance counts points on the outline as inside.
        return dx * dx + dy * dy <= 1 + 1e-9;
    }

    public TSConstPoint intersection(double x1, double y1, double x2, double y2,
        double centerX, double centerY, double width, double height) {
        // In coordinates where the oval is the unit circle, the segment p + t * d crosses it
        // where |p + t * d| = 1.
        double px = 2 * (x1 - centerX) / width;
        double py = 2 * (y1 - centerY) / height;
        double dx = 2 * (x2 - x1) / width;
        double dy = 2 * (y2 - y1) / height;
        double a = dx * dx + dy * dy;
        double b = 2 * (px * dx + py * dy);
        double c = px * px + py * py - 1;
        double discriminant = b * b - 4 * a * c;

        // A zero a means the segment is a point; a negative discriminant means its line misses the
        // oval.
        if (a == 0 || discriminant < 0) {
            return null;
        }

        double root = Math.sqrt(discriminant);
        // The smaller root is the entry nearest (x1, y1); when a segment starts inside, it falls
        // below 0 and the exit root is used.
        double t = (-b - root) / (2 * a);

        if (t < 0 || t > 1) {
            t = (-b + root) / (2 * a);
        }

        if (t < 0 || t > 1) {
            return null;
        }

        // The same t holds in drawing coordinates, since the scaling is linear.
        return new TSConstPoint(x1 + t * (x2 - x1), y1 + t * (y2 - y1));
    }
}
