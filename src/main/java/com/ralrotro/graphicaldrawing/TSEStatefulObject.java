package com.ralrotro.graphicaldrawing;

import java.net.URL;

/**
 * A TSEObject that keeps its state in a TSEObjectState; the methods that only read or set that
 * state are given here once for every such object.
 */
interface TSEStatefulObject extends TSEObject {

    /**
     * Returns the state of this object.
     */
    TSEObjectState objectState();

    default boolean isSelected() {
        return objectState().selected;
    }

    default boolean isDragged() {
        return objectState().dragged;
    }

    default void setDragged(boolean dragged) {
        objectState().dragged = dragged;
    }

    default boolean isHighlighted() {
        return objectState().highlighted;
    }

    default void setHighlighted(boolean highlighted) {
        objectState().highlighted = highlighted;
    }

    default String getTooltipText() {
        return objectState().tooltipText;
    }

    default void setTooltipText(String text) {
        objectState().setTooltipText(this, text);
    }

    default String getToolTipText() {
        return objectState().tooltipText;
    }

    default void setToolTipText(String text) {
        objectState().setTooltipText(this, text);
    }

    default URL getURL() {
        return objectState().url;
    }

    default void setURL(URL url) {
        objectState().url = url;
    }

    default String getContextType() {
        return objectState().contextType;
    }

    default void setContextType(String contextType) {
        objectState().contextType = contextType;
    }
}
