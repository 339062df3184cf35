package com.ralrotro.graphicaldrawing.ui;

import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graphicaldrawing.TSEObjectUI;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The UI of a node drawn as a shape in its box: a rectangle, a round rectangle, an oval or any
 * polygon, filled and bordered in the UI's colours, with the node's text.
 */
public class TSEShapeNodeUI extends TSENodeUI {

    /**
     * A rectangle with rounded corners of an eighth of its box.
     */
    public static final TSPolygonShape ROUND_RECTANGLE = roundRectangle(12.5);

    TSShape shape;

    public void reset() {
        super.reset();
        shape = TSPolygonShape.rectangle;
    }

    public void copy(TSEObjectUI source) {
        super.copy(source);
        shape = ((TSEShapeNodeUI) source).shape;
    }

    /**
     * Returns the shape the node is drawn as.
     */
    public TSShape getShape() {
        return shape;
    }

    /**
     * Sets the shape the node is drawn as: TSPolygonShape.rectangle, ROUND_RECTANGLE,
     * TSOvalShape.getInstance() or any TSPolygonShape.
     */
    public void setShape(TSShape shape) {
        TSShape old = this.shape;
        this.shape = shape;
        firePropertyChangedEvent("shape", old, shape);
    }

    public void draw(TSEGraphics graphics, boolean hiddenFlag, boolean ignoreParentSelectedFlag) {
        Shape outline = deviceShape(graphics);

        if (!isTransparent()) {
            graphics.setColor(getFillColor());
            graphics.fill(outline);
        }

        if (isBorderDrawn()) {
            graphics.setColor(getBorderColor());
            graphics.draw(outline);
        }

        drawText(graphics);
    }

    /**
     * Draws the outline of the shape in the current colour.
     */
    public void drawOutline(TSEGraphics graphics) {
        graphics.draw(deviceShape(graphics));
    }

    /**
     * Returns the shape placed in the node's box on the device.
     */
    Shape deviceShape(TSEGraphics graphics) {
        Rectangle box = graphics.getTSTransform().boundsToDevice(getBounds());

        if (shape instanceof TSOvalShape) {
            return new Ellipse2D.Double(box.x, box.y, box.width - 1, box.height - 1);
        }

        if (shape == ROUND_RECTANGLE) {
            double arc = Math.min(box.width, box.height) / 4.0;
            return new RoundRectangle2D.Double(box.x, box.y, box.width - 1, box.height - 1, arc, arc);
        }

        Polygon polygon = new Polygon();

        for (Object each : ((TSPolygonShape) shape).points()) {
            TSConstPoint point = (TSConstPoint) each;
            polygon.addPoint((int) Math.round(box.x + point.getX() / 100 * (box.width - 1)),
                    (int) Math.round(box.y + (1 - point.getY() / 100) * (box.height - 1)));
        }

        return polygon;
    }

    /**
     * Returns a rectangle of 100 by 100 whose corners are quarter circles of the given radius,
     * each drawn with four segments.
     */
    static TSPolygonShape roundRectangle(double radius) {
        List points = new ArrayList();
        double[][] centers = {{100 - radius, radius}, {100 - radius, 100 - radius},
            {radius, 100 - radius}, {radius, radius}};

        for (int corner = 0; corner < 4; corner++) {
            for (int step = 0; step <= 4; step++) {
                double angle = Math.PI / 2 * (corner - 1 + step / 4.0);
                points.add(new TSConstPoint(centers[corner][0] + radius * Math.cos(angle),
                        centers[corner][1] + radius * Math.sin(angle)));
            }
        }

        return new TSPolygonShape(points);
    }
}
