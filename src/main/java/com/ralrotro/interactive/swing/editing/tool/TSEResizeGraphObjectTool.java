package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.interactive.TSHitTesting;
import com.ralrotro.interactive.swing.tool.TSChildTool;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;
import com.ralrotro.licensing.LicenseValidator;
import com.ralrotro.util.FeatureIds;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Child tool that resizes the selected node or label whose grapple was pressed.
 * While the mouse is dragged, the sides of the grapple follow it and the new
 * outline is drawn over the graph; on release the object takes the new bounds
 * and the tool hands the input back to its parent tool.
 */
public class TSEResizeGraphObjectTool extends TSEWindowInputTool implements TSChildTool {

	/**
	 * World point of the press on the grapple.
	 */
	TSConstPoint startPoint;

	/**
	 * Flag denoting whether the moved sides snap to the grid.
	 */
	boolean adjustToGrid;

	/**
	 * The parent tool, which gets the input back when the resize ends.
	 */
	TSEWindowTool parentTool;

	/**
	 * The object being resized.
	 */
	TSESolidObject resizedObject;

	/**
	 * The sides of the grapple that was pressed: 1 top, 2 bottom, 4 right and
	 * 8 left, or'ed together at the corners.
	 */
	int grapple;

	/**
	 * World bounds of the object when the resize started.
	 */
	TSConstRect originalBounds;

	/**
	 * World bounds the object gets with the last mouse position; null when no
	 * resize is under way.
	 */
	TSConstRect resizedBounds;

	/**
	 * Creates a resize tool.
	 */
	public TSEResizeGraphObjectTool() {
		LicenseValidator.validate(FeatureIds.EDITING);
	}

	/**
	 * Set the point where the grapple was pressed.
	 *
	 * @param point world point where the grapple was pressed.
	 */
	public void setStartPoint(TSConstPoint point) {
		startPoint = point;
	}

	/**
	 * Sets whether the moved sides snap to the grid.
	 *
	 * @param adjustToGrid true to snap them to the grid
	 */
	public void setAdjustToGrid(boolean adjustToGrid) {
		this.adjustToGrid = adjustToGrid;
	}

	/**
	 * Returns the tool that handed the resize to this tool.
	 *
	 * @return the parent tool
	 */
	public TSEWindowTool getParentTool() {
		return parentTool;
	}

	/**
	 * Sets the tool that hands the resize to this tool.
	 *
	 * @param parent the parent tool
	 */
	public void setParentTool(TSEWindowTool parent) {
		parentTool = parent;
	}

	/**
	 * Initializes this tool: the grapple under the start point and the object
	 * owning it are found again.
	 */
	@Override
	protected void init() {
		super.init();
		TSHitTesting hitTest = getHitTesting();
		boolean isNestedGraphInteractionEnabled =
			new TSEditingToolPreferenceTailor(
				getSwingCanvas().getPreferenceData()).isNestedGraphInteractionEnabled();
		grapple = hitTest.getGrappleAt(startPoint, getGraph(),
			isNestedGraphInteractionEnabled);
		resizedObject = hitTest.getOwnerOfGrappleAt(startPoint, getGraph(),
			isNestedGraphInteractionEnabled);
		// With no grapple under the start point, the tool ends itself and nothing
		// is changed.
		if (resizedObject == null) {
			finalizeTool();
			return;
		}
		originalBounds = ((TSSolidGeometricObject) resizedObject).getBounds();
		resizedBounds = originalBounds;
	}

	/**
	 * Called when the mouse is dragged: the outline follows the mouse.
	 *
	 * @param e The mouse event.
	 */
	@Override
	public void onMouseDragged(MouseEvent e) {
		TSConstPoint wpt = getNonalignedWorldPoint(e);
		addDirtyRegion(resizedBounds);
		resizedBounds = getResizedBounds(wpt);
		addDirtyRegion(resizedBounds);
		if (!updateVisibleArea(wpt, true)) {
			paintDirtyRegion(true);
		}
	}

	/**
	 * Called when the mouse is released: the object takes the new bounds and
	 * the parent tool gets the input back.
	 *
	 * @param e The mouse event.
	 */
	@Override
	public void onMouseReleased(MouseEvent e) {
		if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 &&
			!e.isPopupTrigger()) {
			resize(getResizedBounds(getNonalignedWorldPoint(e)));
			finalizeTool();
		} else if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			cancelAction();
		} else {
			super.onMouseReleased(e);
		}
	}

	/**
	 * Returns the world bounds the object gets when the sides of the grapple
	 * are moved to the given point, snapped to the grid if so set. A side is
	 * not moved past the opposite side.
	 *
	 * @param point the world point of the mouse
	 * @return the new bounds
	 */
	protected TSConstRect getResizedBounds(TSConstPoint point) {
		if (adjustToGrid) {
			point = getSwingCanvas().getGrid().getNearestGridPoint(point);
		}
		double left = originalBounds.getLeft();
		double bottom = originalBounds.getBottom();
		double right = originalBounds.getRight();
		double top = originalBounds.getTop();
		if ((grapple & 8) != 0) {
			left = Math.min(point.getX(), right);
		}
		if ((grapple & 4) != 0) {
			right = Math.max(point.getX(), left);
		}
		if ((grapple & 2) != 0) {
			bottom = Math.min(point.getY(), top);
		}
		if ((grapple & 1) != 0) {
			top = Math.max(point.getY(), bottom);
		}
		return new TSConstRect(left, bottom, right, top);
	}

	/**
	 * Gives the object the new world bounds, in the coordinates of its graph,
	 * and draws the graph again.
	 *
	 * @param bounds the new world bounds
	 */
	public void resize(TSConstRect bounds) {
		int eventContext = getEventManager().getContext();
		getEventManager().setContext(getEventContext());
		TSSolidGeometricObject object = (TSSolidGeometricObject) resizedObject;
		TSRect localBounds = new TSRect(bounds);
		((TSDGraph) object.getOwnerGraph()).inverseExpandedTransformRect(localBounds);
		object.setLocalSize(localBounds.getWidth(), localBounds.getHeight());
		object.setLocalCenter(localBounds.getCenterX(), localBounds.getCenterY());
		// The edges at a resized node meet its new outline, and its labels are
		// placed again.
		if (object instanceof TSENode) {
			((TSDNode) object).adjustIncidentClippings();
			((TSENode) object).ltUpdateBoundsOfLabels();
		}
		getEventManager().setContext(eventContext);
		getSwingCanvas().drawGraph();
		getSwingCanvas().fastRepaint();
	}

	/**
	 * Called when the tool is required to paint itself: the outline of the new
	 * bounds is drawn in the selected colour of the object.
	 *
	 * @param g The window graphics on which the tool repaints itself.
	 */
	@Override
	public void paint(TSEGraphics g) {
		if (resizedBounds == null) return;
		g.setColor(resizedObject.getUI().getSelectedColor());
		Rectangle device = g.getTSTransform().boundsToDevice(resizedBounds);
		g.drawRect(device.x, device.y, device.width, device.height);
	}

	/**
	 * Cancels the resize: the outline is erased and the object keeps its size.
	 */
	@Override
	public void cancelAction() {
		if (resizedBounds != null) {
			addDirtyRegion(resizedBounds);
			resizedBounds = null;
			paintDirtyRegion(true);
		}
		finalizeTool();
	}

	/**
	 * Returns the event context being associated with this input
	 * <code>TSEWindowInputTool</code>.
	 *
	 * @return Returns the event context to be set for this tool while it
	 *		   resizes objects.
	 */
	@Override
	public int getEventContext() { return 5; }

	/**
	 * Prepares the instance for garbage collection by releasing its
	 * references.
	 */
	@Override
	public void finalizeTool() {
		super.finalizeTool();
		resizedObject = null;
		originalBounds = null;
		resizedBounds = null;
		parentTool = null;
		startPoint = null;
	}
}
