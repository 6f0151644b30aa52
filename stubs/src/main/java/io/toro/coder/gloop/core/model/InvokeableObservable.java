/* Stand-in for the maker's io.toro.coder.gloop.core bundle: a step that holds other steps or lines. */
package io.toro.coder.gloop.core.model;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.Step;

/** Base of the steps that other steps (block children, map lines) have as parent. */
public abstract class InvokeableObservable<T extends Step> extends StepObservable<T> {

    protected InvokeableObservable(GloopResolver resolver, PropertyObservable parent, T step) {
        super(resolver, parent, step);
    }
}
