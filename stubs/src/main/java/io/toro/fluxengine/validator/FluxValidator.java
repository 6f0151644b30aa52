/* Stand-in for the maker's Flux engine: checks a flux definition before it runs. */
package io.toro.fluxengine.validator;

import io.toro.fluxengine.model.Flux;
import io.toro.fluxengine.model.FluxState;
import io.toro.fluxengine.model.FluxStateTransition;
import io.toro.fluxengine.validator.error.AutoTransitionInDecisionStateError;
import io.toro.fluxengine.validator.error.FluxDefinitionError;
import io.toro.fluxengine.validator.error.FluxEventDoesNotMatchTransitionError;
import io.toro.fluxengine.validator.error.FluxEventNotMappedError;
import io.toro.fluxengine.validator.error.FluxStateDefinitionError;
import io.toro.fluxengine.validator.error.FluxStateTransitionDefinitionError;
import io.toro.fluxengine.validator.error.InvalidMappingInTransitionError;
import io.toro.fluxengine.validator.error.InvalidWaitExpressionError;
import io.toro.fluxengine.validator.error.NoWaitAutoTransitionInMultiTransitionWaitingStateError;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.object.property.GloopObject;
import io.toro.gloop.service.step.contextediting.AbstractContextEditingStep;
import io.toro.gloop.service.step.gloovy.GloovyStep;
import io.toro.gloop.service.step.map.MapStep;
import io.toro.gloop.service.step.mapline.MapPropertyStep;
import io.toro.gloop.service.step.mapline.MaplineStep;
import io.toro.gloop.service.step.set.SetStep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the problems of a flux definition. The rules:
 * <ul>
 * <li>the start state, when set, and the target of every transition must be states of the flux;
 * state names and the events of one state's transitions must be unique;</li>
 * <li>a state that does not wait picks its transition by the $fluxEvent its action sets: if it has
 * transitions with events, its action must set $fluxEvent (a line writing it, or a Gloovy script
 * naming it), a fixed value set there must be one of those events, and with several transitions
 * none may be automatic (blank event);</li>
 * <li>in a waiting state with several transitions an automatic transition needs a wait
 * expression;</li>
 * <li>a wait expression reads "duration:&lt;seconds&gt;" or "date:&lt;timestamp&gt;", the value
 * possibly a "${...}" expression;</li>
 * <li>a transition line reads from the context of the state it leaves (that state's output and the
 * flux input and output) and writes to the context of the state it enters (that state's input and
 * the flux input and output). Paths are property names from the context root; paths through a
 * referred model that is not loaded or a free "object" are taken as valid.</li>
 * </ul>
 * Registered as an OSGi service by OSGI-INF/io.toro.fluxengine.validator.FluxValidator.xml.
 */
public class FluxValidator {

    private static final String FLUX_EVENT = "$fluxEvent";

    private static final Pattern WAIT = Pattern.compile("(duration|date)\\s*:\\s*(.*)", Pattern.DOTALL);
    private static final Pattern EXPRESSION = Pattern.compile("\\$\\{.*\\S.*\\}", Pattern.DOTALL);
    private static final Pattern DURATION = Pattern.compile("\\d+(\\.\\d+)?");
    private static final Pattern TIMESTAMP = Pattern.compile("\\d+");

    /** The problems of the flux in the order of its states and their transitions; empty if none. */
    public List<FluxDefinitionError> validate(Flux flux) {
        List<FluxDefinitionError> errors = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (FluxState state : flux.getStates()) {
            if (!names.add(state.getName())) {
                errors.add(new FluxStateDefinitionError(state,
                        String.format("Another state is also named '%s'", state.getName())));
            }
        }
        if (!isBlank(flux.getStartState()) && !names.contains(flux.getStartState())) {
            errors.add(new FluxDefinitionError(flux,
                    String.format("The start state '%s' is not a state of the flux", flux.getStartState())));
        }
        for (FluxState state : flux.getStates()) {
            validateState(flux, state, errors);
            for (FluxStateTransition transition : state.getTransitions()) {
                validateTransition(flux, state, transition, errors);
            }
        }
        return errors;
    }

    private void validateState(Flux flux, FluxState state, List<FluxDefinitionError> errors) {
        List<FluxStateTransition> transitions = state.getTransitions();
        List<String> events = transitions.stream().map(FluxStateTransition::getEvent).filter(e -> !isBlank(e))
                .toList();
        boolean hasAuto = events.size() < transitions.size();
        if (state.isWaiting()) {
            if (transitions.size() > 1
                    && transitions.stream().anyMatch(t -> isBlank(t.getEvent()) && isBlank(t.getWait()))) {
                errors.add(new NoWaitAutoTransitionInMultiTransitionWaitingStateError(state));
            }
            return;
        }
        if (transitions.size() > 1 && hasAuto) {
            errors.add(new AutoTransitionInDecisionStateError(state));
        }
        if (events.isEmpty()) {
            return;
        }
        List<MaplineStep> lines = getOutputLines(state.getAction());
        boolean mapped = state.getAction() instanceof GloovyStep gloovy && gloovy.getGloovyScript() != null
                && gloovy.getGloovyScript().contains(FLUX_EVENT);
        for (int i = 0; i < lines.size(); i++) {
            MaplineStep line = lines.get(i);
            if (!Arrays.equals(line.getTo(), new String[] { FLUX_EVENT })) {
                continue;
            }
            mapped = true;
            if (line instanceof SetStep set && !set.isEvaluate() && set.getExpression() != null
                    && !set.getExpression().contains("${") && !events.contains(set.getExpression().strip())) {
                errors.add(new FluxEventDoesNotMatchTransitionError(state, i, set.getExpression().strip()));
            }
        }
        if (!mapped) {
            errors.add(new FluxEventNotMappedError(state));
        }
    }

    private void validateTransition(Flux flux, FluxState state, FluxStateTransition transition,
            List<FluxDefinitionError> errors) {
        String event = isBlank(transition.getEvent()) ? "(auto)" : transition.getEvent();
        FluxState target = flux.getStates().stream().filter(s -> Objects.equals(s.getName(), transition.getTo()))
                .findFirst().orElse(null);
        if (target == null) {
            errors.add(new FluxStateTransitionDefinitionError(state, transition, String.format(
                    "Transition '%s' of state '%s' leads to '%s', which is not a state of the flux", event,
                    state.getName(), transition.getTo())));
        }
        if (!isBlank(transition.getEvent()) && state.getTransitions().stream()
                .takeWhile(t -> t != transition).anyMatch(t -> transition.getEvent().equals(t.getEvent()))) {
            errors.add(new FluxStateTransitionDefinitionError(state, transition, String.format(
                    "State '%s' has more than one transition on event '%s'", state.getName(), event)));
        }
        if (!isBlank(transition.getWait()) && !isValidWait(transition.getWait())) {
            errors.add(new InvalidWaitExpressionError(state, transition));
        }
        List<GloopModel> sources = List.of(state.getOutput(), flux.getInput(), flux.getOutput());
        for (MaplineStep line : transition.getLines()) {
            String problem = null;
            if (line instanceof MapPropertyStep map && !FLUX_EVENT.equals(map.getFromString())
                    && !resolves(sources, map.getFrom())) {
                problem = String.format("reads '%s', which is not in the output of state '%s' or the flux input "
                        + "or output", map.getFromString(), state.getName());
            } else if (target != null
                    && !resolves(List.of(target.getInput(), flux.getInput(), flux.getOutput()), line.getTo())) {
                problem = String.format("writes '%s', which is not in the input of state '%s' or the flux input "
                        + "or output", line.getToString(), target.getName());
            }
            if (problem != null) {
                errors.add(new InvalidMappingInTransitionError(state, transition, line, String.format(
                        "A line of transition '%s' of state '%s' %s", event, state.getName(), problem)));
            }
        }
    }

    /** The lines that write a state action's results: a map step's lines, another step's output lines. */
    private static List<MaplineStep> getOutputLines(AbstractContextEditingStep action) {
        if (action == null) {
            return List.of();
        }
        return action instanceof MapStep ? action.getInputLines() : action.getOutputLines();
    }

    private static boolean isValidWait(String wait) {
        Matcher m = WAIT.matcher(wait.strip());
        if (!m.matches()) {
            return false;
        }
        String value = m.group(2).strip();
        return EXPRESSION.matcher(value).matches()
                || ("duration".equals(m.group(1)) ? DURATION : TIMESTAMP).matcher(value).matches();
    }

    /** Whether the path names a property of one of the models (its first name) and below. */
    private static boolean resolves(List<GloopModel> roots, String[] path) {
        if (path == null || path.length == 0) {
            return false;
        }
        for (GloopModel root : roots) {
            if (root == null) {
                continue;
            }
            if (root.isReference() && !root.isReferenceModelLoaded()) {
                return true;
            }
            GloopObject<?> property = root.getGloopProperty(stripIndex(path[0]));
            if (property != null && resolves(property, path, 1)) {
                return true;
            }
        }
        return false;
    }

    private static boolean resolves(GloopObject<?> property, String[] path, int index) {
        if (index == path.length || "object".equals(property.getType())) {
            return true;
        }
        if (!(property instanceof GloopModel model)) {
            return false;
        }
        if (model.isReference() && !model.isReferenceModelLoaded()) {
            return true;
        }
        GloopObject<?> child = model.getGloopProperty(stripIndex(path[index]));
        return child != null && resolves(child, path, index + 1);
    }

    /** "items[0]" names the property "items". */
    private static String stripIndex(String name) {
        int bracket = name.indexOf('[');
        return bracket < 0 ? name : name.substring(0, bracket);
    }

    private static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }
}
