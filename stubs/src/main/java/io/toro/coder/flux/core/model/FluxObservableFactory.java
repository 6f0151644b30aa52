/* Stand-in for the maker's io.toro.coder.flux.core bundle: makes the observables of the flux model. */
package io.toro.coder.flux.core.model;

import io.toro.fluxengine.model.Flux;
import io.toro.fluxengine.model.FluxState;
import io.toro.fluxengine.model.FluxStateTransition;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.contextediting.AbstractContextEditingStep;
import io.toro.gloop.service.step.gloovy.GloovyStep;
import io.toro.gloop.service.step.invoke.InvokeStep;
import io.toro.gloop.service.step.map.MapStep;

public final class FluxObservableFactory {

    private FluxObservableFactory() {
    }

    /** The observable of a flux, with those of all its states, transitions and actions. */
    public static FluxObservable make(GloopResolver resolver, Flux flux) {
        return new FluxObservable(resolver, flux);
    }

    /** The observable of a state whose parent is the flux (null for none); the state is not added to it. */
    public static FluxStateObservable make(GloopResolver resolver, FluxObservable flux, FluxState state) {
        return new FluxStateObservable(resolver, flux, state);
    }

    /** The observable of a transition whose parent is the state; the transition is not added to it. */
    public static FluxStateTransitionObservable make(FluxStateObservable fluxState, FluxStateTransition transition) {
        return new FluxStateTransitionObservable(fluxState.getResolver(), fluxState, transition);
    }

    /**
     * The action observable of a map, Gloovy or invoke step with the state as parent (it is not set
     * as the state's action); null for another step.
     */
    public static FluxStateAction makeAction(GloopResolver resolver, FluxStateObservable fluxState,
            AbstractContextEditingStep step) {
        if (step instanceof MapStep map) {
            return new MapStepAction(resolver, fluxState, map);
        } else if (step instanceof GloovyStep gloovy) {
            return new GloovyStepAction(resolver, fluxState, gloovy);
        } else if (step instanceof InvokeStep invoke) {
            return new InvokeStepAction(resolver, fluxState, invoke);
        }
        return null;
    }
}
