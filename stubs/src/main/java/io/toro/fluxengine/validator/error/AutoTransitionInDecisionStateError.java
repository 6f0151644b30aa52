/* Stand-in for the maker's Flux engine: an automatic transition among the transitions of a decision state. */
package io.toro.fluxengine.validator.error;

import io.toro.fluxengine.model.FluxState;

/**
 * A state that does not wait and has several transitions decides by $fluxEvent which one to take,
 * so none of them may be automatic (blank event).
 */
public class AutoTransitionInDecisionStateError extends FluxStateDefinitionError {

    public AutoTransitionInDecisionStateError(FluxState state) {
        super(state, String.format("State '%s' chooses between several transitions by $fluxEvent, so none of them "
                + "can be an automatic transition (without event)", state.getName()));
    }
}
