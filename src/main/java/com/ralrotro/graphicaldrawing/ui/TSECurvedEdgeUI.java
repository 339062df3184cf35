package com.ralrotro.graphicaldrawing.ui;

import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSBaseTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.util.List;

/**
 * The UI of an edge drawn as a smooth curve through its bends, in the widths and line styles of
 * a polyline edge, with its arrows along the curve's ends.
 */
public class TSECurvedEdgeUI extends TSEPolylineEdgeUI {

    static final Stroke CONTROL_LINE_STROKE = new BasicStroke(1, BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER, 10, new float[] {3, 3}, 0);

    /**
     * Returns the stroke of the control lines, which join the points the curve passes through
     * while the edge is built: thin and dashed.
     */
    public Stroke getControlLineStroke() {
        return CONTROL_LINE_STROKE;
    }

    /**
     * Draws a control line between two world points in the current colour and stroke.
     */
    public void drawControlLine(TSEGraphics graphics, TSConstPoint from, TSConstPoint to) {
        graphics.drawLine(from, to);
    }

    /**
     * Draws the curve through the path's points with the line width and style, and the arrows.
     */
    public void drawPath(TSEGraphics graphics) {
        List pathEdges = getOwnerEdge().pathEdges();
        TSConstPoint[] points = new TSConstPoint[pathEdges.size() + 1];
        points[0] = ((TSPEdge) pathEdges.get(0)).getLocalSourcePoint();

        for (int i = 0; i < pathEdges.size(); i++) {
            points[i + 1] = ((TSPEdge) pathEdges.get(i)).getLocalTargetPoint();
        }

        Stroke stroke = graphics.getStroke();
        convertGraphics(graphics);
        drawCurve(graphics, points);
        graphics.setStroke(stroke);

        int last = points.length - 1;
        drawArrow(graphics, points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY(),
                (getArrowType() & SOURCE_ARROW) != 0, false, true, true);
        drawArrow(graphics, points[last - 1].getX(), points[last - 1].getY(), points[last].getX(),
                points[last].getY(), false, (getArrowType() & TARGET_ARROW) != 0, true, true);
    }

    /**
     * Draws a curve through the given world points: each stretch between two points is a cubic
     * whose tangents at its ends point from the point before to the point after.
     */
    public void drawCurve(TSEGraphics graphics, TSConstPoint[] points) {
        TSBaseTransform transform = graphics.getTSTransform();
        double[][] device = new double[points.length][];

        for (int i = 0; i < points.length; i++) {
            device[i] = new double[] {transform.xToDevice(points[i].getX()), transform.yToDevice(points[i].getY())};
        }

        Path2D.Double curve = new Path2D.Double();
        curve.moveTo(device[0][0], device[0][1]);

        for (int i = 0; i + 1 < device.length; i++) {
            double[] before = device[Math.max(i - 1, 0)];
            double[] after = device[Math.min(i + 2, device.length - 1)];
            curve.curveTo(device[i][0] + (device[i + 1][0] - before[0]) / 6,
                    device[i][1] + (device[i + 1][1] - before[1]) / 6,
                    device[i + 1][0] - (after[0] - device[i][0]) / 6,
                    device[i + 1][1] - (after[1] - device[i][1]) / 6,
                    device[i + 1][0], device[i + 1][1]);
        }

        graphics.draw(curve);
    }

    /**
     * Draws only the arrows of a segment from (p1x, p1y) to (p2x, p2y): at p1 if drawHead is
     * set, at p2 if drawTail is set, pointing along the segment. Each is drawn as
     * drawLineWithArrow draws it on a piece of the segment as long as the arrow, whose line
     * then shrinks to the arrow's base.
     *
     * @param drawFill true to fill the arrows
     * @param drawOutline true to draw the outline of the arrows
     */
    public void drawArrow(TSEGraphics graphics, double p1x, double p1y, double p2x, double p2y,
            boolean drawHead, boolean drawTail, boolean drawFill, boolean drawOutline) {
        double length = Math.hypot(p2x - p1x, p2y - p1y);

        if (length == 0) {
            return;
        }

        double dx = (p2x - p1x) / length * (getArrowHeight() + getLineWidth());
        double dy = (p2y - p1y) / length * (getArrowHeight() + getLineWidth());

        if (drawHead) {
            drawLineWithArrow(graphics, p1x, p1y, p1x + dx, p1y + dy, true, false, drawFill, drawOutline);
        }
        if (drawTail) {
            drawLineWithArrow(graphics, p2x - dx, p2y - dy, p2x, p2y, false, true, drawFill, drawOutline);
        }
    }
}
