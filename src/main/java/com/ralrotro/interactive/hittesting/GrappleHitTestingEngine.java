package com.ralrotro.interactive.hittesting;

import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.ui.TSERectangularUI;
import com.ralrotro.interactive.TSHitTesting;

/**
 * Finds the grapple under the hit point: one of the eight squares drawn at the corners and the
 * middles of the sides of a selected node or label, as large as they are drawn and grown by the
 * hit tolerance. Its hits go to a GrappleHitResult.
 */
public class GrappleHitTestingEngine extends HitTestingEngine {

    /**
     * Creates a grapple engine for the given hit testing service.
     */
    public GrappleHitTestingEngine(TSHitTesting hitTesting) {
        super(hitTesting);
    }

    public boolean hitTest(Object object, TSExpTransform toMain, HitTestResult result) {
        if (hitPoint == null || !(object instanceof TSESolidObject) || !((TSEObject) object).isSelected()
                || !(((TSEObject) object).getUI() instanceof TSERectangularUI)
                || (hitTesting.isVisibleObjectsOnly() && !isVisible(object))) {
            return false;
        }

        TSERectangularUI ui = (TSERectangularUI) ((TSEObject) object).getUI();
        TSPoint point = new TSPoint(hitPoint);
        toMain.inverseTransformPoint(point, point);
        TSTransform transform = hitTesting.getTransform();
        double scale = toMain.getScale() * ((transform != null) ? transform.getScaleX() : 1);
        double half = ui.getGrappleSize(scale) / scale / 2 + hitTesting.getWorldHitTolerance() / toMain.getScale();
        TSConstRect bounds = ui.getBounds();
        int column = side(point.getX(), bounds.getLeft(), bounds.getRight(), half, 8, 4);
        int row = side(point.getY(), bounds.getTop(), bounds.getBottom(), half, 1, 2);

        if (column < 0 || row < 0 || (column | row) == 0) {
            return false;
        }

        TSRect mainBounds = new TSRect(bounds);
        toMain.transformRect(mainBounds, mainBounds);
        return ((GrappleHitResult) result).addGrapple((TSGeometricObject) object, column | row, mainBounds);
    }

    /**
     * Returns the side a coordinate lies on within half a grapple: the first side, the second,
     * 0 for the middle between them, or -1 for none.
     */
    static int side(double value, double first, double second, double half, int firstSide, int secondSide) {
        if (Math.abs(value - first) <= half) {
            return firstSide;
        } else if (Math.abs(value - second) <= half) {
            return secondSide;
        }

        return (Math.abs(value - (first + second) / 2) <= half) ? 0 : -1;
    }
}
