package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstSize;

import java.util.List;

/**
 * A label of an edge. It sits at a distance along the edge's path from the source clipping
 * point, moved by an offset, and follows the path when it changes.
 */
public class TSEdgeLabel extends TSLabel {

    double distanceFromSource;

    double offsetX;

    double offsetY;

    /**
     * Returns the distance along the path from the source clipping point.
     */
    public double getDistanceFromSource() {
        return distanceFromSource;
    }

    /**
     * Sets the distance along the path from the source clipping point.
     */
    public void setDistanceFromSource(double distance) {
        distanceFromSource = distance;
        updatePosition();
    }

    /**
     * Returns the offset in x from the point on the path.
     */
    public double getOffsetX() {
        return offsetX;
    }

    /**
     * Sets the offset in x from the point on the path.
     */
    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
        updatePosition();
    }

    /**
     * Returns the offset in y from the point on the path.
     */
    public double getOffsetY() {
        return offsetY;
    }

    /**
     * Sets the offset in y from the point on the path.
     */
    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
        updatePosition();
    }

    /**
     * Returns the offset from the point on the path.
     */
    public TSConstSize getLocalOffset() {
        return new TSConstSize(offsetX, offsetY);
    }

    /**
     * Sets the offset from the point on the path.
     */
    public void setLocalOffset(TSConstSize offset) {
        offsetX = offset.getWidth();
        offsetY = offset.getHeight();
        updatePosition();
    }

    /**
     * Moves the label; the distance stays and the offset takes up the move.
     */
    public void setLocalCenter(double x, double y) {
        if (getOwner() instanceof TSDEdge) {
            TSConstPoint anchor = pointOnPath();
            offsetX = x - anchor.getX();
            offsetY = y - anchor.getY();
        }
        super.setLocalCenter(x, y);
    }

    /**
     * Places the label from its distance and offset on the current path.
     */
    void updatePosition() {
        if (getOwner() instanceof TSDEdge) {
            TSConstPoint anchor = pointOnPath();
            super.setLocalCenter(anchor.getX() + offsetX, anchor.getY() + offsetY);
        }
    }

    /**
     * Returns the point at the label's distance along the path; its end if the path is shorter.
     */
    TSConstPoint pointOnPath() {
        List<TSConstPoint> points = ((TSDEdge) getOwner()).pathPoints();
        double remaining = Math.max(0, distanceFromSource);

        for (int i = 1; i < points.size(); i++) {
            TSConstPoint from = points.get(i - 1);
            TSConstPoint to = points.get(i);
            double length = from.distance(to);

            if (remaining <= length && length > 0) {
                return new TSConstPoint(from.getX() + (to.getX() - from.getX()) * remaining / length,
                        from.getY() + (to.getY() - from.getY()) * remaining / length);
            }

            remaining -= length;
        }

        return points.get(points.size() - 1);
    }
}
