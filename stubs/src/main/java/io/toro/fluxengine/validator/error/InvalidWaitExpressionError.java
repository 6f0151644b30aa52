/* Stand-in for the maker's Flux engine: a transition wait expression of the wrong form. */
package io.toro.fluxengine.validator.error;

import io.toro.fluxengine.model.FluxState;
import io.toro.fluxengine.model.FluxStateTransition;

/**
 * The wait expression is not "duration:&lt;seconds&gt;" or "date:&lt;timestamp&gt;", where the
 * value may also be a Gloovy expression wrapped in "${}".
 */
public class InvalidWaitExpressionError extends FluxStateTransitionDefinitionError {

    public InvalidWaitExpressionError(FluxState state, FluxStateTransition transition) {
        super(state, transition, String.format("Invalid wait expression '%s' of transition '%s' of state '%s': "
                + "expected duration:<seconds> or date:<timestamp>, or a ${...} expression as value",
                transition.getWait(), transition.getEvent() == null || transition.getEvent().isBlank() ? "(auto)"
                : transition.getEvent(), state.getName()));
    }
}
