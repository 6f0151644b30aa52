/* Stand-in for the maker's io.toro.coder.flux.core bundle: a Gloovy step as a flux state action. */
package io.toro.coder.flux.core.model;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.gloop.core.model.GloovyStepObservable;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.gloovy.GloovyStep;

public class GloovyStepAction extends GloovyStepObservable implements FluxStateAction {

    public GloovyStepAction(GloopResolver resolver, PropertyObservable parent, GloovyStep step) {
        super(resolver, parent, step);
    }
}
