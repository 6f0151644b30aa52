/* Stand-in for the maker's Flux engine: a $fluxEvent value that no transition of the state has. */
package io.toro.fluxengine.validator.error;

import io.toro.fluxengine.model.FluxState;

/**
 * A set line of a state's action writes to $fluxEvent a fixed value that is the event of none of
 * the state's transitions. The set step index is the line's index among the action's output lines
 * (a map action's lines).
 */
public class FluxEventDoesNotMatchTransitionError extends FluxStateDefinitionError {

    private final int setStepIndex;

    public FluxEventDoesNotMatchTransitionError(FluxState state, int setStepIndex, String event) {
        super(state, String.format("State '%s' sets $fluxEvent to '%s', the event of none of its transitions",
                state.getName(), event));
        this.setStepIndex = setStepIndex;
    }

    public int getSetStepIndex() {
        return setStepIndex;
    }

    @Override
    protected Object[] getDetails() {
        return new Object[] { super.getDetails()[0], setStepIndex };
    }
}
