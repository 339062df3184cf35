package com.ralrotro.interactive.hittesting;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.interactive.TSHitTesting;

import java.awt.geom.Line2D;

/**
 * Decides which objects are hit: those that meet a square around the hit point, reaching the
 * world hit tolerance of the hit testing service on each side, or those that meet the hit
 * rectangle. Points and rectangles are in the coordinates of the main display graph; each object
 * is tested in those of its own graph. Invisible objects are not hit while the service tests
 * visible objects only.
 */
public class HitTestingEngine {

    /**
     * The service whose tolerance and visibility flag the tests use.
     */
    TSHitTesting hitTesting;

    TSConstPoint hitPoint;

    TSConstRect hitRect;

    /**
     * Creates an engine for the given hit testing service.
     */
    public HitTestingEngine(TSHitTesting hitTesting) {
        this.hitTesting = hitTesting;
    }

    /**
     * Tests at the given point of the main display graph.
     */
    public void setHitPoint(TSConstPoint point) {
        hitPoint = point;
        hitRect = null;
    }

    /**
     * Tests in the given rectangle of the main display graph.
     */
    public void setHitRect(TSConstRect rect) {
        hitRect = rect;
        hitPoint = null;
    }

    /**
     * Tests an object and hands a hit, with its bounds in the main display graph, to the result.
     *
     * @param object a node, edge, connector, label, path node or path edge
     * @param toMain the transform from the object's graph to the main display graph
     * @param result the result that takes the hit
     * @return true if the result wants no more hits
     */
    public boolean hitTest(Object object, TSExpTransform toMain, HitTestResult result) {
        if (hitTesting.isVisibleObjectsOnly() && !isVisible(object)) {
            return false;
        }

        double tolerance = hitTesting.getWorldHitTolerance();
        TSRect area = (hitRect != null) ? new TSRect(hitRect)
                : new TSRect(hitPoint.getX() - tolerance, hitPoint.getY() - tolerance,
                        hitPoint.getX() + tolerance, hitPoint.getY() + tolerance);
        toMain.inverseTransformRect(area, area);
        TSRect bounds;

        if (object instanceof TSPEdge) {
            TSConstPoint source = ((TSPEdge) object).getLocalSourcePoint();
            TSConstPoint target = ((TSPEdge) object).getLocalTargetPoint();

            if (!new Line2D.Double(source.getX(), source.getY(), target.getX(), target.getY())
                    .intersects(area.getLeft(), area.getBottom(), area.getWidth(), area.getHeight())) {
                return false;
            }

            bounds = new TSRect(source, target);
        } else {
            if (!((TSEObject) object).getUI().intersects(area)) {
                return false;
            }

            bounds = new TSRect(((TSEObject) object).getLocalBounds());
        }

        toMain.transformRect(bounds, bounds);
        return result.addHit(object, bounds);
    }

    /**
     * Returns true if the object is drawn: a path edge if its edge is, a path node if it can be
     * seen.
     */
    boolean isVisible(Object object) {
        if (object instanceof TSPEdge) {
            return ((TSDEdge) ((TSPEdge) object).getOwner()).isVisible();
        }

        return (object instanceof TSPNode) ? ((TSPNode) object).isViewable() : ((TSEObject) object).isVisible();
    }
}
