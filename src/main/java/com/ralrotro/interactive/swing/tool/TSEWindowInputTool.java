package com.ralrotro.interactive.swing.tool;

import com.ralrotro.canvas.swing.TSEInnerCanvas;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.interactive.TSHitTesting;
import com.ralrotro.interactive.swing.TSSwingCanvas;

import java.awt.Rectangle;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

/**
 * The base of the tools that take the mouse input of a Swing canvas. While the tool is the
 * active tool of its tool manager and the canvas allows user action, the mouse events of the
 * inner canvas reach its <code>onMouse</code> methods. It gives its subclasses the world
 * points of the events, with or without grid alignment, the hit testing of the canvas, a dirty
 * region to repaint where the tool draws over the graph, and the hand-off of a gesture to a
 * {@link TSChildTool}: when such a tool is finalized, its parent tool becomes active again.
 * <p>
 * On its own the tool only keeps its cursors: it shows the action cursor while a button is
 * pressed and the default cursor otherwise, and a right button release cancels its action. The
 * canvas registers one as <code>NULL_TOOL</code> when no select tool is registered.
 */
public class TSEWindowInputTool extends TSEWindowTool {

    /**
     * The x offset added to a point after it is snapped to the grid; a subclass sets it to snap
     * a point other than the mouse's, such as the corner of a grabbed node.
     */
    protected double gridOffsetX;

    /**
     * The y offset added to a point after it is snapped to the grid.
     */
    protected double gridOffsetY;

    /**
     * The world region of the main display graph where the tool has drawn or will draw, to
     * repaint; null when there is none.
     */
    TSRect dirtyRegion;

    /**
     * Hands the mouse events of the inner canvas to the tool while it is active.
     */
    final MouseAdapter mouseHandler = new MouseAdapter() {
        public void mousePressed(MouseEvent event) {
            if (isReceivingInput()) {
                onMousePressed(event);
            }
        }

        public void mouseReleased(MouseEvent event) {
            if (isReceivingInput()) {
                onMouseReleased(event);
            }
        }

        public void mouseDragged(MouseEvent event) {
            if (isReceivingInput()) {
                onMouseDragged(event);
            }
        }

        public void mouseMoved(MouseEvent event) {
            if (isReceivingInput()) {
                onMouseMoved(event);
            }
        }

        public void mouseEntered(MouseEvent event) {
            if (isReceivingInput()) {
                onMouseEntered(event);
            }
        }

        public void mouseExited(MouseEvent event) {
            if (isReceivingInput()) {
                onMouseExited(event);
            }
        }
    };

    /**
     * Starts a drag of the text of the object under a drag gesture, when the canvas accepts
     * the gesture's action.
     */
    final DragGestureListener dragGestureListener = new DragGestureListener() {
        public void dragGestureRecognized(DragGestureEvent event) {
            String text = null;

            if ((event.getDragAction() & getSwingCanvas().getAcceptableDragActions()) != 0
                    && event.getTriggerEvent() instanceof MouseEvent) {
                text = getTooltipText((MouseEvent) event.getTriggerEvent());
            }
            if (text != null) {
                event.startDrag(null, new StringSelection(text));
            }
        }
    };

    /**
     * Refuses what is dragged onto the canvas: this tool takes no dropped data.
     */
    final DropTargetListener dropTargetListener = new DropTargetAdapter() {
        public void dragEnter(DropTargetDragEvent event) {
            event.rejectDrag();
        }

        public void dragOver(DropTargetDragEvent event) {
            event.rejectDrag();
        }

        public void drop(DropTargetDropEvent event) {
            event.rejectDrop();
        }
    };

    /**
     * Sets the canvas the tool works on and takes the mouse input of its inner canvas.
     */
    public void setSwingCanvas(TSSwingCanvas swingCanvas) {
        if (swingCanvas != getSwingCanvas()) {
            if (getSwingCanvas() != null) {
                getInnerCanvas().removeMouseListener(mouseHandler);
                getInnerCanvas().removeMouseMotionListener(mouseHandler);
            }
            super.setSwingCanvas(swingCanvas);
            if (swingCanvas != null) {
                getInnerCanvas().addMouseListener(mouseHandler);
                getInnerCanvas().addMouseMotionListener(mouseHandler);
            }
        }
    }

    /**
     * Returns true while the mouse input goes to this tool: it is the active tool and the
     * canvas allows user action.
     */
    boolean isReceivingInput() {
        return getToolManager() != null && getToolManager().getActiveTool() == this
                && getSwingCanvas() != null && getSwingCanvas().isUserActionEnabled();
    }

    /**
     * Activates the tool: {@link #init()} prepares it.
     */
    protected void activate() {
        init();
    }

    /**
     * Prepares the tool when it becomes active: it starts with no dirty region.
     */
    protected void init() {
        dirtyRegion = null;
    }

    /**
     * Cancels the tool's action: the dirty region is dropped and the default cursor shown.
     */
    public void cancelAction() {
        resetTool();
    }

    /**
     * Puts the tool back in its waiting state: no dirty region, the default cursor.
     */
    public void resetTool() {
        dirtyRegion = null;
        setCursor(getDefaultCursor());
    }

    /**
     * Ends the tool's work. A child tool that is active hands the input back to its parent
     * tool, which becomes the active tool again.
     */
    public void finalizeTool() {
        dirtyRegion = null;

        if (this instanceof TSChildTool && getToolManager() != null
                && getToolManager().getActiveTool() == this) {
            TSEWindowTool parent = ((TSChildTool) this).getParentTool();

            if (parent != null) {
                getToolManager().setTool(parent);
            }
        }
    }

    /**
     * Makes a child tool the active tool, without cancelling or finalizing this one, so the
     * child carries on the gesture this tool started. The child must be registered with the
     * tool manager.
     *
     * @param childTool the tool to hand the gesture to, usually a {@link TSChildTool} whose
     *                  parent is this tool
     */
    public void setToChildTool(TSEWindowInputTool childTool) {
        getToolManager().setTool(childTool);
    }

    /**
     * Returns the event context the tool sets on the event manager while it changes the
     * drawing, so listeners can tell which operation their events come from.
     *
     * @return 0: no particular operation
     */
    public int getEventContext() {
        return 0;
    }

    /**
     * Called when a mouse button is pressed: the action cursor is shown.
     */
    public void onMousePressed(MouseEvent event) {
        setCursor(getActionCursor());
    }

    /**
     * Called when a mouse button is released: a right button release cancels the action, and
     * the default cursor is shown again.
     */
    public void onMouseReleased(MouseEvent event) {
        if ((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
            cancelAction();
        }
        setCursor(getDefaultCursor());
    }

    /**
     * Called when the mouse is dragged: the view follows the mouse out of the canvas.
     */
    public void onMouseDragged(MouseEvent event) {
        updateVisibleArea(getNonalignedWorldPoint(event), true);
    }

    /**
     * Called when the mouse moves with no button pressed: the default cursor is shown.
     */
    public void onMouseMoved(MouseEvent event) {
        setCursor(getDefaultCursor());
    }

    /**
     * Called when the mouse enters the inner canvas: the default cursor is shown.
     */
    public void onMouseEntered(MouseEvent event) {
        setCursor(getDefaultCursor());
    }

    /**
     * Called when the mouse leaves the inner canvas: the default cursor is shown, so the
     * canvas has it when the mouse comes back.
     */
    public void onMouseExited(MouseEvent event) {
        setCursor(getDefaultCursor());
    }

    /**
     * Returns the tooltip of the graph object under the mouse; nested graphs are searched when
     * the nested graph interaction preference is on.
     *
     * @param event the mouse event
     * @return the object's tooltip text, or null
     */
    public String getTooltipText(MouseEvent event) {
        TSEObject object = getHitTesting().getGraphObjectAt(getNonalignedWorldPoint(event),
                getGraph(), getSwingCanvas().isNestedGraphEditingEnabled());

        return (object != null) ? object.getTooltipText() : null;
    }

    /**
     * Returns the hit testing of the canvas, working with the canvas's transform and
     * preferences.
     */
    public TSHitTesting getHitTesting() {
        TSHitTesting hitTesting = getSwingCanvas().getHitTesting();
        hitTesting.setTransform(getSwingCanvas().getTransform());
        hitTesting.setPreferenceData(getSwingCanvas().getPreferenceData());
        return hitTesting;
    }

    /**
     * Returns the inner canvas, the component that shows the graph and gets the mouse input.
     */
    public TSEInnerCanvas getInnerCanvas() {
        return getSwingCanvas().getInnerCanvas();
    }

    /**
     * Returns the listener the canvas gives its drag gesture recognizer while this tool is the
     * default tool.
     */
    public DragGestureListener getInternalDragGestureListener() {
        return dragGestureListener;
    }

    /**
     * Returns the listener the canvas gives its drop target while this tool is the default
     * tool.
     */
    public DropTargetListener getInternalDropTargetListener() {
        return dropTargetListener;
    }

    /**
     * Returns the x offset added to a point snapped to the grid.
     */
    public double getGridOffsetX() {
        return gridOffsetX;
    }

    /**
     * Returns the y offset added to a point snapped to the grid.
     */
    public double getGridOffsetY() {
        return gridOffsetY;
    }

    /**
     * Returns true if the point of the event may be snapped to the grid: unless the Alt key is
     * held down.
     *
     * @param event the mouse event
     */
    public boolean isAlignmentEnabled(MouseEvent event) {
        return !event.isAltDown();
    }

    /**
     * Returns the world point of the event, snapped to the canvas grid if there is one and the
     * event allows alignment.
     *
     * @param event the mouse event
     */
    public TSConstPoint getWorldPoint(MouseEvent event) {
        if (!isAlignmentEnabled(event)) {
            return getNonalignedWorldPoint(event);
        }
        return new TSConstPoint(getSwingCanvas().getAlignedWorldX(event.getPoint()),
                getSwingCanvas().getAlignedWorldY(event.getPoint()));
    }

    /**
     * Returns the world point of the event, not snapped to the grid.
     *
     * @param event the mouse event
     */
    public TSConstPoint getNonalignedWorldPoint(MouseEvent event) {
        return new TSConstPoint(getNonalignedWorldX(event), getNonalignedWorldY(event));
    }

    /**
     * Returns the world x of the event, not snapped to the grid.
     */
    public double getNonalignedWorldX(MouseEvent event) {
        return getSwingCanvas().getNonalignedWorldX(event.getPoint());
    }

    /**
     * Returns the world y of the event, not snapped to the grid.
     */
    public double getNonalignedWorldY(MouseEvent event) {
        return getSwingCanvas().getNonalignedWorldY(event.getPoint());
    }

    /**
     * Moves the view just enough for the world point to be shown, if it is outside.
     *
     * @param point a world point of the main display graph
     * @param repaint true to draw and repaint the canvas at once when the view moves
     * @return true if the view moved
     */
    public boolean updateVisibleArea(TSConstPoint point, boolean repaint) {
        TSConstRect world = getSwingCanvas().getTransform().getWorldBounds();
        double dx = Math.min(0, point.getX() - world.getLeft()) + Math.max(0, point.getX() - world.getRight());
        double dy = Math.min(0, point.getY() - world.getBottom()) + Math.max(0, point.getY() - world.getTop());

        if (dx == 0 && dy == 0) {
            return false;
        }
        getSwingCanvas().fitRectInCanvas(new TSConstRect(world.getLeft() + dx, world.getBottom() + dy,
                world.getRight() + dx, world.getTop() + dy), repaint);
        return true;
    }

    /**
     * Sets the dirty region.
     *
     * @param region a world rectangle of the main display graph, or null for none
     */
    public void setDirtyRegion(TSConstRect region) {
        dirtyRegion = (region != null) ? new TSRect(region) : null;
    }

    /**
     * Adds a world rectangle of the main display graph to the dirty region.
     */
    public void addDirtyRegion(TSConstRect rect) {
        if (dirtyRegion == null) {
            dirtyRegion = new TSRect(rect);
        } else {
            dirtyRegion.merge(rect);
        }
    }

    /**
     * Adds the square of the given half width around a world point to the dirty region.
     */
    public void addDirtyRegion(TSConstPoint point, double margin) {
        addDirtyRegion(new TSConstRect(point.getX() - margin, point.getY() - margin,
                point.getX() + margin, point.getY() + margin));
    }

    /**
     * Adds the region an object, with its labels, covers to the dirty region.
     */
    public void addDirtyRegion(TSEObject object) {
        TSConstRect region = getSwingCanvas().getInvalidRegion(object);

        if (region != null) {
            addDirtyRegion(region);
        }
    }

    /**
     * Adds the regions of the objects in a list to the dirty region.
     */
    public void addDirtyRegion(List objects) {
        for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
            addDirtyRegion((TSEObject) iterator.next());
        }
    }

    /**
     * Repaints the dirty region of the inner canvas, which shows the graph with the tool over
     * it, and empties the dirty region.
     *
     * @param immediately true to repaint at once, false to leave it to Swing
     */
    public void paintDirtyRegion(boolean immediately) {
        if (dirtyRegion != null) {
            Rectangle device = getSwingCanvas().getTransform().boundsToDevice(dirtyRegion);
            device.grow(2, 2);

            if (immediately) {
                getSwingCanvas().getInnerCanvas().paintImmediately(device);
            } else {
                getSwingCanvas().getInnerCanvas().repaint(device);
            }
            dirtyRegion = null;
        }
    }
}
