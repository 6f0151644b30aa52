package io.toro.coder.flux.ui.editor;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.flux.core.FluxCoreConstants;
import io.toro.coder.flux.core.model.FluxContextObservable;
import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateContextObservable;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.flux.core.util.FluxUtil;
import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.ui.mapper.GloopContextFactory;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.object.property.GloopObject;
import io.toro.gloop.resolver.GloopResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the input and output contexts of a flux, a state, a state action (or a step inside it) and
 * a transition. A state's input context holds the properties of the state input and of the flux
 * input and output, its output context those of the state output and of the flux input and output,
 * both with $fluxEvent. A transition reads from its source state's output context and writes to its
 * destination state's input context. In set-step mode the state contexts are mapper contexts.
 */
public class FluxGloopContextFactory implements GloopContextFactory {

    private GloopResolver gloopResolver;
    private FluxObservable flux;
    private boolean useSetStepContext;

    public FluxGloopContextFactory(GloopResolver gloopResolver, FluxObservable flux) {
        this.gloopResolver = gloopResolver;
        this.flux = flux;
    }

    public void setFlux(FluxObservable flux) {
        this.flux = flux;
    }

    public void setUseSetStepContext(boolean useSetStepContext) {
        this.useSetStepContext = useSetStepContext;
    }

    /**
     * Returns the input context first and the output context second, or no context for a target
     * outside the flux.
     */
    @Override
    public GloopModelObservable[] makeContext(Object target) {
        // A step or line inside a state action takes the contexts of the state holding it.
        while (target instanceof PropertyObservable && !(target instanceof FluxObservable)
                && !(target instanceof FluxStateObservable) && !(target instanceof FluxStateTransitionObservable)) {
            target = ((PropertyObservable) target).getParent();
        }
        if (target instanceof FluxObservable) {
            FluxObservable fluxTarget = (FluxObservable) target;
            return new GloopModelObservable[] {
                    new FluxContextObservable(gloopResolver, fluxTarget, fluxTarget.getFlux().getInput()),
                    new FluxContextObservable(gloopResolver, fluxTarget, fluxTarget.getFlux().getOutput()) };
        }
        if (target instanceof FluxStateObservable) {
            FluxStateObservable state = (FluxStateObservable) target;
            return new GloopModelObservable[] { makeStateContext(state, state.getState().getInput()),
                    makeStateContext(state, state.getState().getOutput()) };
        }
        if (target instanceof FluxStateTransitionObservable) {
            FluxStateTransitionObservable transition = (FluxStateTransitionObservable) target;
            FluxStateObservable source = transition.getFluxParent();
            FluxStateObservable destination = FluxUtil.findState(flux, transition.getTo()).orElse(null);
            return new GloopModelObservable[] { makeStateContext(source, source.getState().getOutput()),
                    destination == null ? makeStateContext(source, null)
                            : makeStateContext(destination, destination.getState().getInput()) };
        }
        return new GloopModelObservable[0];
    }

    private FluxStateContextObservable makeStateContext(FluxStateObservable state, GloopModel stateModel) {
        List<GloopObject<?>> properties = new ArrayList<>();
        if (stateModel != null) {
            properties.addAll(stateModel.getGloopProperties());
        }
        properties.addAll(flux.getFlux().getInput().getGloopProperties());
        properties.addAll(flux.getFlux().getOutput().getGloopProperties());
        properties.add(new GloopObject<>("string", FluxCoreConstants.FLUX_EVENT));
        return new FluxStateContextObservable(gloopResolver, state, new GloopModel("context", properties),
                useSetStepContext);
    }
}
