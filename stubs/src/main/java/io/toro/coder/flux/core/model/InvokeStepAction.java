/* Stand-in for the maker's io.toro.coder.flux.core bundle: an invoke step as a flux state action. */
package io.toro.coder.flux.core.model;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.gloop.core.model.InvokeStepObservable;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.invoke.InvokeStep;

/** Invokes a Gloop, Flux or code service. */
public class InvokeStepAction extends InvokeStepObservable<InvokeStep> implements FluxStateAction {

    public InvokeStepAction(GloopResolver resolver, PropertyObservable parent, InvokeStep step) {
        super(resolver, parent, step);
    }
}
