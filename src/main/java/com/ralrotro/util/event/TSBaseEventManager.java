package com.ralrotro.util.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The state every event manager keeps: the context code that tells listeners which operation the
 * events come from, whether events are fired at all and whether they are held back while
 * coalescing; and the listeners, each registered for one class of events and a mask of types.
 */
public class TSBaseEventManager {

    int context;
    boolean coalesce;
    boolean firingEvents = true;

    /**
     * The registrations in the order they were made.
     */
    List registrations = new ArrayList();

    /**
     * The events held back while coalescing, in the order they were fired.
     */
    List coalescedEvents = new ArrayList();

    /**
     * A listener registered for a class of events and a mask of types.
     */
    static class Registration {
        Class eventClass;
        Object listener;
        long mask;
        Consumer handler;
    }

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
     * Starts or ends the coalescing of events: while it lasts, fired events are held back.
     *
     * @param coalesce true to coalesce the events fired from now on
     */
    public void setCoalesce(boolean coalesce) {
        this.coalesce = coalesce;

        if (!coalesce && !coalescedEvents.isEmpty()) {
            // The events held back of one class and type go out as one group event, the groups
            // in the order of their first events; a lone event goes out as it is.
            Map groups = new LinkedHashMap();

            for (Object each : coalescedEvents) {
                TSEvent event = (TSEvent) each;
                List key = List.of(event.getClass(), event.getType());
                List group = (List) groups.get(key);

                if (group == null) {
                    group = new ArrayList();
                    groups.put(key, group);
                }
                group.add(event);
            }

            coalescedEvents.clear();

            for (Object each : groups.values()) {
                List events = (List) each;
                TSEvent first = (TSEvent) events.get(0);

                if (events.size() == 1) {
                    deliver(first);
                } else {
                    List dataList = new ArrayList();
                    for (Object event : events) {
                        dataList.add(((TSEvent) event).getData());
                    }
                    deliver(first.newGroupEvent(dataList));
                }
            }
        }
    }

    /**
     * Returns true if events are fired.
     */
    public boolean isFiringEvents() {
        return firingEvents;
    }

    /**
     * Switches the firing of events on or off. Events fired while it is off are lost.
     */
    public void setFireEvents(boolean firingEvents) {
        this.firingEvents = firingEvents;
    }

    /**
     * Registers a listener.
     *
     * @param eventClass the class of events the listener wants
     * @param listener the listener, the key for removeListener
     * @param mask the types of events the listener wants, or-ed together
     * @param handler what hands an event to the listener
     */
    public void addListener(Class eventClass, Object listener, long mask, Consumer handler) {
        Registration registration = new Registration();
        registration.eventClass = eventClass;
        registration.listener = listener;
        registration.mask = mask;
        registration.handler = handler;
        registrations.add(registration);
    }

    /**
     * Removes every registration of the given listener.
     */
    public void removeListener(Object listener) {
        for (Iterator i = registrations.iterator(); i.hasNext();) {
            if (((Registration) i.next()).listener == listener) {
                i.remove();
            }
        }
    }

    /**
     * Fires an event to the listeners that want it, unless firing is off; while coalescing, it
     * is held back until coalescing ends.
     */
    public void fireEvent(TSEvent event) {
        if (firingEvents) {
            if (coalesce) {
                coalescedEvents.add(event);
            } else {
                deliver(event);
            }
        }
    }

    /**
     * Fires an event. A vetoable event goes to the listeners at once, and any of them may veto
     * it; the caller fires it again as a plain event once the change is made.
     *
     * @param event the event
     * @param vetoable true to fire it as a vetoable event
     * @return false if a listener vetoed the event, true otherwise
     */
    public boolean fireEvent(TSEvent event, boolean vetoable) {
        if (!vetoable) {
            fireEvent(event);
            return true;
        }

        event.vetoed = false;

        if (firingEvents) {
            deliver(event);
        }

        return !event.vetoed;
    }

    void deliver(TSEvent event) {
        // A copy, so a listener may add or remove listeners.
        for (Object each : new ArrayList(registrations)) {
            Registration registration = (Registration) each;

            if (registration.eventClass.isInstance(event) && (registration.mask & event.getType()) != 0) {
                registration.handler.accept(event);
            }
        }
    }
}
