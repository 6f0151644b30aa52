/* Stand-in for the maker's io.toro.coder.flux.core bundle: builds new transition observables. */
package io.toro.coder.flux.core.model.builder;

import io.toro.coder.flux.core.model.FluxObservableFactory;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.flux.core.util.FluxUtil;
import io.toro.fluxengine.model.FluxStateTransition;

/**
 * Builds the observable of a new transition to a state, with the state it leaves as parent (the
 * transition is not added to it) and an event unique among that state's transitions.
 */
public class TransitionBuilder {

    private final String to;
    private FluxStateObservable fluxParent;

    private TransitionBuilder(String to) {
        this.to = to;
    }

    public static TransitionBuilder newTransition(String to) {
        return new TransitionBuilder(to);
    }

    public TransitionBuilder fluxParent(FluxStateObservable fluxParent) {
        this.fluxParent = fluxParent;
        return this;
    }

    public FluxStateTransitionObservable build() {
        return FluxObservableFactory.make(fluxParent,
                new FluxStateTransition(FluxUtil.generateUniqueEvent(fluxParent, "event"), null, to));
    }
}
