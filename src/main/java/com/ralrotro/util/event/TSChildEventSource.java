package com.ralrotro.util.event;

/**
 * An object whose events also concern a parent object, such as a UI and the graph object that
 * owns it.
 */
public interface TSChildEventSource {

    /**
     * Returns the object that events of this one also concern.
     */
    Object getParentEventSource();
}
