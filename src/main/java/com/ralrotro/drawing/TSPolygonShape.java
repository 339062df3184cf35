package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSShape;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A polygon given by its corners in a 100 by 100 square, with y growing upward; it is stretched
 * to fill its box.
 */
public class TSPolygonShape extends TSShape {

    /**
     * The rectangle that fills its box, the shape of a node that is given no other.
     */
    public static final TSPolygonShape rectangle = new TSPolygonShape(Arrays.asList(
            new TSConstPoint(0, 0), new TSConstPoint(100, 0),
            new TSConstPoint(100, 100), new TSConstPoint(0, 100)));

    List points;

    /**
     * Creates a polygon.
     *
     * @param points the corners, TSConstPoints between 0 and 100 in x and y
     */
    public TSPolygonShape(List points) {
        this.points = new ArrayList(points);
    }

    /**
     * Returns the corners, between 0 and 100 in x and y.
     */
    public List points() {
        return points;
    }

    /**
     * Returns the corners placed in the given box.
     */
    double[][] corners(double centerX, double centerY, double width, double height) {
        double[][] corners = new double[points.size()][];

        for (int i = 0; i < corners.length; i++) {
            TSConstPoint point = (TSConstPoint) points.get(i);
            corners[i] = new double[] {
                centerX + (point.getX() / 100 - 0.5) * width,
                centerY + (point.getY() / 100 - 0.5) * height};
        }

        return corners;
    }

    public boolean contains(TSConstPoint point, double centerX, double centerY,
        double width, double height) {
        double[][] corners = corners(centerX, centerY, width, height);
        double x = point.getX();
        double y = point.getY();
        boolean inside = false;

        for (int i = 0, j = corners.length - 1; i < corners.length; j = i++) {
            double[] a = corners[i];
            double[] b = corners[j];

            // A point on a side counts as inside.
            double cross = (b[0] - a[0]) * (y - a[1]) - (b[1] - a[1]) * (x - a[0]);
            if (Math.abs(cross) < 1e-9 * (1 + width * height)
                    && x >= Math.min(a[0], b[0]) - 1e-9 && x <= Math.max(a[0], b[0]) + 1e-9
                    && y >= Math.min(a[1], b[1]) - 1e-9 && y <= Math.max(a[1], b[1]) + 1e-9) {
                return true;
            }

            if ((a[1] > y) != (b[1] > y)
                    && x < (b[0] - a[0]) * (y - a[1]) / (b[1] - a[1]) + a[0]) {
                inside = !inside;
            }
        }

        return inside;
    }

    public TSConstPoint intersection(double x1, double y1, double x2, double y2,
        double centerX, double centerY, double width, double height) {
        double[][] corners = corners(centerX, centerY, width, height);
        double bestT = Double.POSITIVE_INFINITY;
        double dx = x2 - x1;
        double dy = y2 - y1;

        for (int i = 0, j = corners.length - 1; i < corners.length; j = i++) {
            double ex = corners[i][0] - corners[j][0];
            double ey = corners[i][1] - corners[j][1];
            double denominator = dx * ey - dy * ex;

            if (denominator == 0) {
                continue;
            }

            // t runs along the segment, s along the side.
            double t = ((corners[j][0] - x1) * ey - (corners[j][1] - y1) * ex) / denominator;
            double s = ((corners[j][0] - x1) * dy - (corners[j][1] - y1) * dx) / denominator;

            if (t >= 0 && t <= 1 && s >= 0 && s <= 1 && t < bestT) {
                bestT = t;
            }
        }

        if (bestT == Double.POSITIVE_INFINITY) {
            return null;
        }

        return new TSConstPoint(x1 + bestT * dx, y1 + bestT * dy);
    }
}
