/* Stand-in for the maker's io.toro.coder.gloop.core bundle: observable of a Gloovy step. */
package io.toro.coder.gloop.core.model;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.gloovy.GloovyStep;

public class GloovyStepObservable extends AbstractContextEditingStepObservable<GloovyStep> {

    public GloovyStepObservable(GloopResolver resolver, PropertyObservable parent, GloovyStep step) {
        super(resolver, parent, step);
    }

    public String getGloovyScript() {
        return getStep().getGloovyScript();
    }

    public void setGloovyScript(String gloovyScript) {
        String old = getStep().getGloovyScript();
        getStep().setGloovyScript(gloovyScript);
        firePropertyChange("gloovyScript", old, gloovyScript);
    }
}
