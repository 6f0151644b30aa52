/* Stand-in for the maker's io.toro.coder.flux.core bundle: helpers on flux files and the flux model. */
package io.toro.coder.flux.core.util;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateAction;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.gloop.core.model.AbstractContextEditingStepObservable;
import io.toro.coder.gloop.core.model.MapStepObservable;
import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.fluxengine.model.FluxStateTransition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.resources.IFile;

public final class FluxUtil {

    private static final String AUTO_EVENT = "(auto)";

    private FluxUtil() {
    }

    public static boolean isFluxFile(IFile file) {
        return "flux".equals(file.getFileExtension());
    }

    /** The flux an element (the flux, a state, a transition or anything under them) is in, or null. */
    public static FluxObservable getFlux(Object element) {
        Object o = element;
        while (o instanceof PropertyObservable observable && !(o instanceof FluxObservable)) {
            o = observable.getParent();
        }
        return o instanceof FluxObservable flux ? flux : null;
    }

    public static Optional<FluxStateObservable> findState(FluxObservable flux, String name) {
        return flux.getStates().stream().filter(s -> Objects.equals(s.getName(), name)).findFirst();
    }

    /** The names of the states, in a new list the caller may change. */
    public static List<String> getStateNames(FluxObservable flux) {
        return flux.getStates().stream().map(FluxStateObservable::getName).collect(Collectors.toCollection(ArrayList::new));
    }

    /** The transitions of all states, state by state. */
    public static List<FluxStateTransitionObservable> getTransitions(FluxObservable flux) {
        List<FluxStateTransitionObservable> transitions = new ArrayList<>();
        flux.getStates().forEach(s -> transitions.addAll(s.getTransitions()));
        return transitions;
    }

    public static String getEvent(FluxStateTransition transition) {
        return StringUtils.isBlank(transition.getEvent()) ? AUTO_EVENT : transition.getEvent();
    }

    /** The event, or "(auto)" for an automatic transition. */
    public static String getEvent(FluxStateTransitionObservable transition) {
        return getEvent(transition.getTransition());
    }

    public static boolean isStartState(FluxStateObservable state) {
        return state.getFluxParent() != null
                && Objects.equals(state.getName(), state.getFluxParent().getStartState());
    }

    /** A state without transitions ends the flux. */
    public static boolean isTerminalState(FluxStateObservable state) {
        return state.getTransitions().isEmpty();
    }

    /** Whether the destination has a transition back to the state the transition leaves. */
    public static boolean hasBouncingTransition(FluxStateTransitionObservable transition,
            FluxStateObservable destination) {
        String source = transition.getFluxParent().getName();
        return destination.getTransitions().stream().anyMatch(t -> t != transition && Objects.equals(t.getTo(), source));
    }

    /**
     * The lines that write the results of a state action into the state's context: a map action's
     * lines, another action's output lines.
     */
    public static List<MaplineStepObservable<?>> getOutputLines(FluxStateAction action) {
        if (action instanceof MapStepObservable map) {
            return map.getInputLines();
        } else if (action instanceof AbstractContextEditingStepObservable<?> step) {
            return step.getOutputLines();
        }
        return Collections.emptyList();
    }

    /**
     * A state name made of a display name: trimmed, blanks turned into "_", characters other than
     * letters, digits, "_" and "-" dropped (so it may come out empty).
     */
    public static String sanitizeStateName(String name) {
        return name.strip().replaceAll("\\s+", "_").replaceAll("[^\\p{L}\\p{N}_-]", "");
    }

    /** The name, or when a state has it, the name followed by the first number that makes it unique. */
    public static String generateUniqueStateName(FluxObservable flux, String name) {
        return generateUniqueStateName(getStateNames(flux), name);
    }

    public static String generateUniqueStateName(List<String> names, String name) {
        return unique(names, StringUtils.isBlank(name) ? "state" : name);
    }

    /** The event, or when a transition of the state has it, the event followed by a number making it unique. */
    public static String generateUniqueEvent(FluxStateObservable state, String event) {
        return unique(state.getTransitions().stream().map(FluxStateTransitionObservable::getEvent).toList(), event);
    }

    private static String unique(List<String> taken, String base) {
        String candidate = base;
        for (int i = 1; taken.contains(candidate); i++) {
            candidate = base + i;
        }
        return candidate;
    }
}
