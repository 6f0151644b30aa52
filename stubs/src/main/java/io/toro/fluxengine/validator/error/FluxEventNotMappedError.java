/* Stand-in for the maker's Flux engine: a deciding state whose action never sets $fluxEvent. */
package io.toro.fluxengine.validator.error;

import io.toro.fluxengine.model.FluxState;

/**
 * A state that does not wait takes the transition whose event its action wrote to $fluxEvent; its
 * action has no line (or script) writing $fluxEvent.
 */
public class FluxEventNotMappedError extends FluxStateDefinitionError {

    public FluxEventNotMappedError(FluxState state) {
        super(state, String.format("State '%s' does not wait for an event, but its action does not set "
                + "$fluxEvent to the event of the transition to take", state.getName()));
    }
}
