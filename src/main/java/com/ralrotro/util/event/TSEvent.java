package com.ralrotro.util.event;

import java.util.List;

/**
 * An event: its type, a bit that listeners select with their masks, and its data. Fired as a
 * vetoable event, any listener may veto it.
 */
public class TSEvent implements Cloneable {

    long type;

    Object data;

    boolean vetoed;

    /**
     * Creates an event.
     *
     * @param type the type of change, a single bit
     * @param data the data of the change, or a TSGroupEventData of several
     */
    public TSEvent(long type, Object data) {
        this.type = type;
        this.data = data;
    }

    /**
     * Returns the type of change.
     */
    public long getType() {
        return type;
    }

    /**
     * Returns the data of the change.
     */
    public Object getData() {
        return data;
    }

    /**
     * Returns true if the data holds the data of several changes.
     */
    public boolean isGroupEvent() {
        return data instanceof TSGroupEventData;
    }

    /**
     * Returns an event of the same class and type that carries the data of several.
     *
     * @param dataList the data of each change
     */
    TSEvent newGroupEvent(List dataList) {
        try {
            TSEvent group = (TSEvent) clone();
            group.data = new TSGroupEventData(dataList);
            return group;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Called by a listener during a vetoable firing to forbid the change.
     */
    public void veto() {
        vetoed = true;
    }
}
