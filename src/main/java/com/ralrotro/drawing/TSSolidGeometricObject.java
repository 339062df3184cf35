package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSShape;

/**
 * A geometric object with a center and a size: a node, a bend, a label or a connector.
 */
public abstract class TSSolidGeometricObject extends TSGeometricObject {

    double centerX;

    double centerY;

    double width;

    double height;

    /**
     * Returns the center in the coordinates of the owner graph.
     */
    public TSConstPoint getLocalCenter() {
        return new TSConstPoint(centerX, centerY);
    }

    /**
     * Returns the x coordinate of the center in the coordinates of the owner graph.
     */
    public double getLocalCenterX() {
        return centerX;
    }

    /**
     * Returns the y coordinate of the center in the coordinates of the owner graph.
     */
    public double getLocalCenterY() {
        return centerY;
    }

    /**
     * Returns the width in the coordinates of the owner graph.
     */
    public double getLocalWidth() {
        return width;
    }

    /**
     * Returns the height in the coordinates of the owner graph.
     */
    public double getLocalHeight() {
        return height;
    }

    /**
     * Returns the width in the coordinates of the owner graph, as getLocalWidth.
     */
    public double getWidth() {
        return width;
    }

    /**
     * Returns the height in the coordinates of the owner graph, as getLocalHeight.
     */
    public double getHeight() {
        return height;
    }

    /**
     * Returns the width and height in the coordinates of the owner graph.
     */
    public TSConstSize getSize() {
        return new TSConstSize(width, height);
    }

    /**
     * Sets the width in the coordinates of the owner graph; the center stays.
     */
    public void setWidth(double width) {
        setLocalSize(width, height);
    }

    /**
     * Sets the height in the coordinates of the owner graph; the center stays.
     */
    public void setHeight(double height) {
        setLocalSize(width, height);
    }

    public TSConstRect getLocalBounds() {
        return new TSConstRect(centerX - width / 2, centerY - height / 2,
                centerX + width / 2, centerY + height / 2);
    }

    /**
     * Returns the center in the coordinates of the main display graph.
     */
    public TSConstPoint getCenter() {
        return TSDGraph.toMainDisplayGraph(getOwnerGraph(), getLocalCenter());
    }

    /**
     * Returns the x coordinate of the center in the coordinates of the main display graph.
     */
    public double getCenterX() {
        return getCenter().getX();
    }

    /**
     * Returns the y coordinate of the center in the coordinates of the main display graph.
     */
    public double getCenterY() {
        return getCenter().getY();
    }

    /**
     * Moves the center, in the coordinates of the owner graph.
     */
    public void setLocalCenter(double x, double y) {
        centerX = x;
        centerY = y;
        geometryChanged();
    }

    /**
     * Moves the center, in the coordinates of the owner graph.
     */
    public void setLocalCenter(TSConstPoint center) {
        setLocalCenter(center.getX(), center.getY());
    }

    /**
     * Moves the center to a point in the coordinates of the main display graph.
     */
    public void setCenter(double x, double y) {
        TSPoint center = new TSPoint(x, y);
        TSDGraph graph = (TSDGraph) getOwnerGraph();

        if (graph != null) {
            graph.inverseExpandedTransformPoint(center);
        }

        setLocalCenter(center.getX(), center.getY());
    }

    /**
     * Moves the center to a point in the coordinates of the main display graph.
     */
    public void setCenter(TSConstPoint center) {
        setCenter(center.getX(), center.getY());
    }

    /**
     * Moves the center along x, in the coordinates of the owner graph.
     */
    public void setLocalCenterX(double x) {
        setLocalCenter(x, centerY);
    }

    /**
     * Moves the center along y, in the coordinates of the owner graph.
     */
    public void setLocalCenterY(double y) {
        setLocalCenter(centerX, y);
    }

    /**
     * Sets the size, in the coordinates of the owner graph; the center stays.
     */
    public void setLocalSize(double width, double height) {
        this.width = width;
        this.height = height;
        geometryChanged();
    }

    /**
     * Returns the outline of this object: a plain box unless a subclass draws another.
     */
    public TSShape getShape() {
        return TSPolygonShape.rectangle;
    }

    public void copy(Object source, boolean forBackup) {
        super.copy(source, forBackup);

        if (source instanceof TSSolidGeometricObject) {
            TSSolidGeometricObject object = (TSSolidGeometricObject) source;
            centerX = object.centerX;
            centerY = object.centerY;
            width = object.width;
            height = object.height;
        }
    }
}
