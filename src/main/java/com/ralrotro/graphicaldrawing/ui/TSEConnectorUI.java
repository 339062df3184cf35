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
		TSConnector connector = getOwnerConnector();
		TSConstPoint attachmentPoint = connector.getLocalAttachmentPoint();
		TSConstPoint center = connector.getLocalCenter();
		TSShape shape = connector.getShape();
		// This finds where the line from the attachment point to the center crosses the connector
		// shape; if there is no crossing, the line runs to the center.
		TSConstPoint intersection = shape.intersection(
		    attachmentPoint.getX(),					attachmentPoint.getY(),
		    center.getX(),				center.getY(),
			connector.getLocalCenterX(),		connector.getLocalCenterY(),
			connector.getLocalWidth(),			connector.getLocalHeight());
		
		if(intersection == null) {
			intersection = center;
		}
			
		TSBaseTransform transform = g.getTSTransform();
		Point attachmentDevice = transform.pointToDevice(attachmentPoint);
		Point intersectionDevice = transform.pointToDevice(intersection);
		final int size = getGrappleSize(transform.getScaleX());

		g.drawLine(attachmentDevice.x, attachmentDevice.y, intersectionDevice.x, intersectionDevice.y);
		// The dot is centered on the attachment point; with size 7, integer division gives an
		// offset of 3.
		g.fillOval(attachmentDevice.x - size / 2, attachmentDevice.y - size / 2, size, size);
	}
	
	/**
	 * Return the region that needs to be redrawn.
	 */
	public TSConstRect getInvalidRegion(TSTransform transform,
			TSExpTransform globalToLocal, boolean includeAttached) {
		
		TSConnector connector = getOwnerConnector();
		
		// If labels are to be included, we add them to the region. 
		TSRect rect = new TSRect(getInvalidRegion(transform, globalToLocal));
		// Labels are merged only when includeAttached is set and at least one label exists; labels
		// without a UI add nothing.
		if (includeAttached && connector.numberOfLabels() > 0) {
			Iterator it = connector.labels().iterator();
			while (it.hasNext()) {
				TSEConnectorLabel label = (TSEConnectorLabel) it.next();
				if (label.getUI() != null) {
					rect
							.merge(label.getUI().getInvalidRegion(transform,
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
	public TSConstRect getInvalidRegion(TSTransform transform,
			TSExpTransform globalToLocal) {
		
		TSConstRect rect = super.getInvalidRegion(transform, globalToLocal);
		TSConnector connector = getOwnerConnector();
		
		// While the connector is being dragged, the region also includes
		// the grapple drawn at the attachment point.
		if (((TSEObject)connector).isDragged()) {
			// The rectangle from super is constant, so it is copied before being merged.
			rect = new TSRect(rect);
			TSBaseTransform localTransform =
					TSTransform.compose(transform, globalToLocal);
			TSConstPoint attachmentPoint = connector.getAttachmentPoint();
			final int size = getGrappleSize(localTransform.getScaleX());
			final double w = transform.widthToWorld(size);
			final double h = transform.heightToWorld(size);
			((TSRect)rect).merge(attachmentPoint.getX() - w / 2d, attachmentPoint.getY() - h / 2d, attachmentPoint.getX() + w / 2d, attachmentPoint.getY() + h / 2d);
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
