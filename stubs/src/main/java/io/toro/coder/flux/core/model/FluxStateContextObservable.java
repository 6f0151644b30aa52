/* Stand-in for the maker's io.toro.coder.flux.core bundle: the context of a flux state or transition. */
package io.toro.coder.flux.core.model;

import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.resolver.GloopResolver;

/**
 * A context model (the root of the properties a mapper or an expression editor shows) made for a
 * state, its action or one of its transitions. Its properties are those of the state's models and
 * the flux input and output side by side, so a line's path is property names from this root. A
 * mapper context is one a mapper edits lines in. It has no parent, so nothing done to it reaches
 * the flux.
 */
public class FluxStateContextObservable extends GloopModelObservable {

    private final FluxStateObservable fluxState;
    private final boolean mapperContext;

    public FluxStateContextObservable(GloopResolver resolver, FluxStateObservable fluxState, GloopModel context,
            boolean mapperContext) {
        super(resolver, null, context);
        this.fluxState = fluxState;
        this.mapperContext = mapperContext;
    }

    public FluxStateObservable getFluxState() {
        return fluxState;
    }

    public boolean isMapperContext() {
        return mapperContext;
    }
}
