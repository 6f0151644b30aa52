/* Stand-in for the maker's Flux engine: a problem of a transition of a flux state. */
package io.toro.fluxengine.validator.error;

import io.toro.fluxengine.model.FluxState;
import io.toro.fluxengine.model.FluxStateTransition;

/** A problem of one transition (the offender) of a state. */
public class FluxStateTransitionDefinitionError extends FluxDefinitionError {

    private final FluxState state;
    private final FluxStateTransition transition;
    private final String stateName;
    private final int transitionIndex;

    public FluxStateTransitionDefinitionError(FluxState state, FluxStateTransition transition, String message) {
        super(transition, message);
        this.state = state;
        this.transition = transition;
        this.stateName = state.getName();
        this.transitionIndex = state.getTransitions().indexOf(transition);
    }

    public FluxState getState() {
        return state;
    }

    public FluxStateTransition getTransition() {
        return transition;
    }

    @Override
    protected Object[] getDetails() {
        return new Object[] { stateName, transitionIndex };
    }
}
