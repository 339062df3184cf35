package com.ralrotro.graphicaldrawing.ui;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graphicaldrawing.TSBaseTransform;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

import java.awt.Point;
import java.util.Iterator;

/**
 * This is the base class for <code>TSEConnector</code> GUI delegates.
 */
public abstract class TSEConnectorUI extends TSERectangularUI {

	/**
	 * Draw the selected outline, and the callout outline while the
	 * connector is dragged.
	 *
	 * @param g Graphics context used to draw.
	 */
	public void drawSelectedOutline(TSEGraphics g) {
		super.drawSelectedOutline(g);
		
		// Draw the callout.
		if(getOwnerConnector().isDragged()) {
		    drawCalloutOutline(g);
	    }
	}

	/**
	 * This method draws the selected connector object.
	 */
	public void drawSelected(TSEGraphics g) {
		super.drawSelected(g);
		
		// Draw the callout.
		if(getOwnerConnector().isDragged()) {
			g.setColor(getSelectedColor());
			drawCallout(g);
		}
	}
	
	/**
	 * Draws the outline of the callout; it is the same as the callout.
	 * @param g The graphics to draw on.
	 */
	public void drawCalloutOutline(TSEGraphics g) {
		drawCallout(g);
	}
	
	/**
	 * Draws a line from the attachment point to the edge of the connector
	 * shape, with a dot at the attachment point.
	 * @param g The graphics to draw on.
	 */
	public void drawCallout(TSEGraphics g) {
		TSConnector c = getOwnerConnector();
		TSConstPoint p = c.getLocalAttachmentPoint();
		TSConstPoint center = c.getLocalCenter();
		TSShape shape = c.getShape();
		// This finds where the line from the attachment point to the center crosses the connector
		// shape; if there is no crossing, the line runs to the center.
		TSConstPoint intersection = shape.intersection(
		    p.getX(),					p.getY(),
		    center.getX(),				center.getY(),
			c.getLocalCenterX(),		c.getLocalCenterY(),
			c.getLocalWidth(),			c.getLocalHeight());
		
		if(intersection == null) {
			intersection = center;
		}
			
		TSBaseTransform g2 = g.getTSTransform();
		Point dev = g2.pointToDevice(p);
		Point dev2 = g2.pointToDevice(intersection);
		final int size = getGrappleSize(g2.getScaleX());

		g.drawLine(dev.x, dev.y, dev2.x, dev2.y);
		// The dot is centered on the attachment point; with size 7, integer division gives an
		// offset of 3.
		g.fillOval(dev.x - size / 2, dev.y - size / 2, size, size);
	}
	
	/**
	 * Return the region that needs to be redrawn.
	 */
	public TSConstRect getInvalidRegion(TSTransform g,
			TSExpTransform globalToLocal, boolean includeAHF) {
		
		TSConnector c = getOwnerConnector();
		
		// If labels are to be included, we add them to the region. 
		TSRect rect = new TSRect(getInvalidRegion(g, globalToLocal));
		// Labels are merged only when includeAHF is set and at least one label exists; labels
		// without a UI add nothing.
		if (includeAHF && c.numberOfLabels() > 0) {
			Iterator it = c.labels().iterator();
			rect = new TSRect(rect);
			while (it.hasNext()) {
				TSEConnectorLabel label = (TSEConnectorLabel) it.next();
				if (label.getUI() != null) {
					rect
							.merge(label.getUI().getInvalidRegion(g,
									globalToLocal));
				}
			}
		}

		return rect;
	}
	
	/**
	 * Return the region that needs to be redrawn. The drawing of the handles
	 * is taken into account.
	 */
	public TSConstRect getInvalidRegion(TSTransform g,
			TSExpTransform globalToLocal) {
		
		TSConstRect rect = super.getInvalidRegion(g, globalToLocal);
		TSConnector c = getOwnerConnector();
		
		// While the connector is being dragged, the region also includes
		// the grapple drawn at the attachment point.
		if (((TSEObject)c).isDragged()) {
			// The rectangle from super is constant, so it is copied before being merged.
			rect = new TSRect(rect);
			TSBaseTransform bt =
					TSTransform.compose(g, globalToLocal);
			TSConstPoint p = c.getAttachmentPoint();
			final int size = getGrappleSize(bt.getScaleX());
			final double w = g.widthToWorld(size);
			final double h = g.heightToWorld(size);
			((TSRect)rect).merge(p.getX() - w / 2d, p.getY() - h / 2d, p.getX() + w / 2d, p.getY() + h / 2d);
		}

		return rect;
	}

	/**
     * Obtain the owner object to be rendered.
     *
     * @return The owner object.
     */
	public TSEObject getOwner() {
		return ownerConnector;
	}
	public TSEConnector getOwnerConnector() {
		return ownerConnector;
	}
    public void setOwner(TSEConnector o) {
    	ownerConnector = o;
    }
	
	/**
     * Nullifies the owner of this UI.
     */
    protected void nullifyOwner() {
        // After this, getOwner and getOwnerConnector return null.
        this.ownerConnector = null;
    }         
    
    private TSEConnector ownerConnector;
	
	/**
	 * Returns an oval shape.
	 * 
	 * @return an oval shape. 
	 */
	public TSShape getShape() {
		return TSOvalShape.getInstance();
	}
}
