/* Stand-in for the maker's io.toro.coder.gloop.core bundle: observable of a map line copying a property. */
package io.toro.coder.gloop.core.model;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.mapline.MapPropertyStep;

public class MapPropertyStepObservable extends MaplineStepObservable<MapPropertyStep> {

    public MapPropertyStepObservable(GloopResolver resolver, PropertyObservable parent, MapPropertyStep step) {
        super(resolver, parent, step);
    }

    public String[] getFrom() {
        return getStep().getFrom();
    }

    public void setFrom(String[] from) {
        String[] old = getStep().getFrom();
        getStep().setFrom(from);
        firePropertyChange("from", old, from);
    }

    public String getFromString() {
        return getStep().getFromString();
    }
}
