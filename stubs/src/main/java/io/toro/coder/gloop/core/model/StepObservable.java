/* Stand-in for the maker's io.toro.coder.gloop.core bundle: observable of a Gloop step. */
package io.toro.coder.gloop.core.model;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.Step;

public class StepObservable<T extends Step> extends PropertyObservable {

    private final GloopResolver resolver;
    private final T step;

    public StepObservable(GloopResolver resolver, PropertyObservable parent, T step) {
        this.resolver = resolver;
        this.step = step;
        setParent(parent);
    }

    public GloopResolver getResolver() {
        return resolver;
    }

    public T getStep() {
        return step;
    }

    public String getType() {
        return step.getType();
    }

    public String getComments() {
        return step.getComments();
    }

    public void setComments(String comments) {
        String old = step.getComments();
        step.setComments(comments);
        firePropertyChange("comments", old, comments);
    }
}
