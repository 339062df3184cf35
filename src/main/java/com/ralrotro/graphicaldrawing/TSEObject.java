package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;

import java.net.URL;

/**
 * An object of a graphical drawing: it is drawn by its UI, may be selected, dragged and
 * highlighted, and carries a tooltip, a URL and a context type.
 */
public interface TSEObject extends TSGraphObject {

    /**
     * Returns the graph this object lies in, or null; a graph returns itself.
     */
    TSGraph getOwnerGraph();

    /**
     * Returns true if this object is drawn; a graph always is.
     */
    default boolean isVisible() {
        return true;
    }

    /**
     * Returns the UI that draws this object.
     */
    TSEObjectUI getUI();

    /**
     * Sets the UI that draws this object; a UI of the wrong kind is ignored.
     */
    void setUI(TSEObjectUI ui);

    /**
     * Returns true if this object is selected.
     */
    boolean isSelected();

    /**
     * Selects or deselects this object, telling the selection listeners, who may veto it.
     */
    void setSelected(boolean selected);

    /**
     * Returns true while this object is dragged to a new place.
     */
    boolean isDragged();

    /**
     * Records whether this object is dragged to a new place.
     */
    void setDragged(boolean dragged);

    /**
     * Returns true if this object is drawn highlighted.
     */
    boolean isHighlighted();

    /**
     * Sets whether this object is drawn highlighted.
     */
    void setHighlighted(boolean highlighted);

    /**
     * Returns the tooltip text, or null.
     */
    String getTooltipText();

    /**
     * Sets the tooltip text, telling the property listeners.
     */
    void setTooltipText(String text);

    /**
     * Returns the tooltip text, or null.
     */
    String getToolTipText();

    /**
     * Sets the tooltip text, telling the property listeners.
     */
    void setToolTipText(String text);

    /**
     * Returns the URL this object links to, or null.
     */
    URL getURL();

    /**
     * Sets the URL this object links to.
     */
    void setURL(URL url);

    /**
     * Returns the context type, or null.
     */
    String getContextType();

    /**
     * Sets the context type.
     */
    void setContextType(String contextType);

    /**
     * Returns the bounds in the coordinates of the owner graph.
     */
    TSConstRect getLocalBounds();

    /**
     * Returns the left of the bounds in the coordinates of the owner graph.
     */
    default double getLocalLeft() {
        return getLocalBounds().getLeft();
    }

    /**
     * Returns the right of the bounds in the coordinates of the owner graph.
     */
    default double getLocalRight() {
        return getLocalBounds().getRight();
    }

    /**
     * Returns the top of the bounds in the coordinates of the owner graph.
     */
    default double getLocalTop() {
        return getLocalBounds().getTop();
    }

    /**
     * Returns the bottom of the bounds in the coordinates of the owner graph.
     */
    default double getLocalBottom() {
        return getLocalBounds().getBottom();
    }

    /**
     * Returns true if the bounds meet the given rectangle of the owner graph's coordinates.
     */
    default boolean locallyIntersects(double left, double bottom, double right, double top) {
        return getLocalBounds().intersects(new TSConstRect(left, bottom, right, top));
    }
}
