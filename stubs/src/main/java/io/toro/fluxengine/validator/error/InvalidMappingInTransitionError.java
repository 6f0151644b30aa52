/* Stand-in for the maker's Flux engine: a transition map line whose paths lead nowhere. */
package io.toro.fluxengine.validator.error;

import io.toro.fluxengine.model.FluxState;
import io.toro.fluxengine.model.FluxStateTransition;
import io.toro.gloop.service.step.mapline.MaplineStep;

/**
 * A line of a transition reads a property that is in neither the output of the state it leaves
 * nor the flux input and output, or writes one that is in neither the input of the state it
 * enters nor the flux input and output.
 */
public class InvalidMappingInTransitionError extends FluxStateTransitionDefinitionError {

    private final MaplineStep line;
    private final int lineIndex;

    public InvalidMappingInTransitionError(FluxState state, FluxStateTransition transition, MaplineStep line,
            String message) {
        super(state, transition, message);
        this.line = line;
        this.lineIndex = transition.getLines().indexOf(line);
    }

    public MaplineStep getLine() {
        return line;
    }

    @Override
    protected Object[] getDetails() {
        Object[] details = super.getDetails();
        return new Object[] { details[0], details[1], lineIndex };
    }
}
