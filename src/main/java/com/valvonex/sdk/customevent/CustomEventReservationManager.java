package com.valvonex.sdk.customevent;

import java.util.HashSet;
import java.util.Set;

/**
 * This class allows custom events to be "reserved".
 */

public class CustomEventReservationManager {

    /**
     * One process-wide set, locked on itself. Membership uses CustomEvent equals and hashCode, and
     * a reserved event stays referenced until unreserve is called.
     */
    private static final Set<CustomEvent> reservedCustomEvents = new HashSet<>();

    /**
     * Adds the custom event to the set of reserved custom events.
     *
     * @param customEvent the CustomEvent
     * @return whether the custom event has been added (returns false if customEvent is null,
     *  or if it already exists in the set)
     */
    public static boolean reserve(CustomEvent customEvent) {
        boolean reserved = false;

        if (customEvent == null) return false;

        synchronized(reservedCustomEvents) {
            // add returns false when the event is already present, so only one of several
            // competing callers gets true.
            reserved = reservedCustomEvents.add(customEvent);
        }

        return reserved;
    }

    /**
     * Removes the custom event from the set of reserved custom events.
     *
     * @param customEvent the CustomEvent
     */
    public static void unreserve(CustomEvent customEvent) {
        if (customEvent == null) return;

        synchronized(reservedCustomEvents) {
            reservedCustomEvents.remove(customEvent);
        }
    }
}
