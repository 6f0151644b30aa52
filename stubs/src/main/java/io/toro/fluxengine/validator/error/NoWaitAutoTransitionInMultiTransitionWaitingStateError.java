/* Stand-in for the maker's Flux engine: an automatic transition without wait in a waiting state with several transitions. */
package io.toro.fluxengine.validator.error;

import io.toro.fluxengine.model.FluxState;

/**
 * A waiting state with several transitions waits for one of their events; an automatic transition
 * (blank event) there needs a wait expression, or it would be taken at once.
 */
public class NoWaitAutoTransitionInMultiTransitionWaitingStateError extends FluxStateDefinitionError {

    public NoWaitAutoTransitionInMultiTransitionWaitingStateError(FluxState state) {
        super(state, String.format("Waiting state '%s' has several transitions: its automatic transition "
                + "(without event) needs a wait expression", state.getName()));
    }
}
