/* Stand-in for the maker's io.toro.coder.gloop.core bundle: observable of a map line. */
package io.toro.coder.gloop.core.model;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.mapline.MaplineStep;

public class MaplineStepObservable<T extends MaplineStep> extends StepObservable<T> {

    public MaplineStepObservable(GloopResolver resolver, PropertyObservable parent, T step) {
        super(resolver, parent, step);
    }

    public String[] getTo() {
        return getStep().getTo();
    }

    public void setTo(String[] to) {
        String[] old = getStep().getTo();
        getStep().setTo(to);
        firePropertyChange("to", old, to);
    }

    /** The "to" path joined with dots. */
    public String getToString() {
        return getStep().getToString();
    }
}
