/* Stand-in for the maker's io.toro.coder.flux.core bundle: the mapper context of a flux. */
package io.toro.coder.flux.core.model;

import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.resolver.GloopResolver;

/**
 * A context model (the root of the properties a mapper shows) made for a flux as a whole; it has
 * no parent, so nothing done to it reaches the flux.
 */
public class FluxContextObservable extends GloopModelObservable {

    private final FluxObservable flux;

    public FluxContextObservable(GloopResolver resolver, FluxObservable flux, GloopModel context) {
        super(resolver, null, context);
        this.flux = flux;
    }

    public FluxObservable getFlux() {
        return flux;
    }
}
