/* Stand-in for the maker's io.toro.coder.gloop.core bundle: observable of a map step. */
package io.toro.coder.gloop.core.model;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.map.MapStep;

/** A map step; its lines are its input lines. */
public class MapStepObservable extends AbstractContextEditingStepObservable<MapStep> {

    public MapStepObservable(GloopResolver resolver, PropertyObservable parent, MapStep step) {
        super(resolver, parent, step);
    }
}
