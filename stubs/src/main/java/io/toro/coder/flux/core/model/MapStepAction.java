/* Stand-in for the maker's io.toro.coder.flux.core bundle: a map step as a flux state action. */
package io.toro.coder.flux.core.model;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.gloop.core.model.MapStepObservable;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.map.MapStep;

public class MapStepAction extends MapStepObservable implements FluxStateAction {

    public MapStepAction(GloopResolver resolver, PropertyObservable parent, MapStep step) {
        super(resolver, parent, step);
    }
}
