/* Stand-in for the maker's Flux engine: a problem of a flux state. */
package io.toro.fluxengine.validator.error;

import io.toro.fluxengine.model.FluxState;

/** A problem of one state, which is the offender. */
public class FluxStateDefinitionError extends FluxDefinitionError {

    private final FluxState state;
    private final String stateName;

    public FluxStateDefinitionError(FluxState state, String message) {
        super(state, message);
        this.state = state;
        this.stateName = state.getName();
    }

    public FluxState getState() {
        return state;
    }

    @Override
    protected Object[] getDetails() {
        return new Object[] { stateName };
    }
}
