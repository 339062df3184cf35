package com.ralrotro.util.event;

/**
 * The state every event manager keeps: the context code that tells listeners which operation the
 * events come from, and whether events are coalesced into group events.
 */
public class TSBaseEventManager {

    int context;
    boolean coalesce;

    /**
     * Returns the context of the events fired now.
     */
    public int getContext() {
        return context;
    }

    /**
     * Sets the context of the events fired from now on.
     *
     * @param context the code of the current operation
     */
    public void setContext(int context) {
        this.context = context;
    }

    /**
     * Returns true while events are coalesced.
     */
    public boolean isCoalesce() {
        return coalesce;
    }

    /**
     * Starts or ends the coalescing of events.
     *
     * @param coalesce true to coalesce the events fired from now on
     */
    public void setCoalesce(boolean coalesce) {
        this.coalesce = coalesce;
    }
}
