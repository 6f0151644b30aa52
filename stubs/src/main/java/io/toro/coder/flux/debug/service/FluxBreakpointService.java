/* Stand-in for the maker's io.toro.coder.flux.debug bundle: the flux state breakpoints, held in memory. */
package io.toro.coder.flux.debug.service;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

/**
 * Breakpoints on flux states, kept per flux name. Toggling one posts the event
 * {@value #TOPIC_BREAKPOINT_TOGGLED} with the property "fluxName". Registered as an OSGi service by
 * OSGI-INF/io.toro.coder.flux.debug.service.FluxBreakpointService.xml.
 */
public class FluxBreakpointService {

    public static final String TOPIC_BREAKPOINT_TOGGLED = "coder/flux/breakpointToggled";

    private final Map<String, Set<String>> breakpoints = new ConcurrentHashMap<>();
    private volatile EventAdmin eventAdmin;

    public boolean hasBreakpoint(String fluxName, String stateName) {
        Set<String> states = fluxName == null ? null : breakpoints.get(fluxName);
        return states != null && states.contains(stateName);
    }

    /** Adds the breakpoint when missing, removes it otherwise; returns whether it is now set. */
    public boolean toggleBreakpoint(String fluxName, String stateName) {
        Set<String> states = breakpoints.computeIfAbsent(fluxName, k -> ConcurrentHashMap.newKeySet());
        boolean added = states.add(stateName);
        if (!added) {
            states.remove(stateName);
        }
        EventAdmin admin = eventAdmin;
        if (admin != null) {
            admin.postEvent(new Event(TOPIC_BREAKPOINT_TOGGLED, Map.of("fluxName", fluxName)));
        }
        return added;
    }

    public void setEventAdmin(EventAdmin eventAdmin) {
        this.eventAdmin = eventAdmin;
    }

    public void unsetEventAdmin(EventAdmin eventAdmin) {
        if (this.eventAdmin == eventAdmin) {
            this.eventAdmin = null;
        }
    }
}
