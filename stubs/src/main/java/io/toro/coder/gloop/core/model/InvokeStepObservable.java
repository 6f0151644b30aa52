/* Stand-in for the maker's io.toro.coder.gloop.core bundle: observable of an invoke step. */
package io.toro.coder.gloop.core.model;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.GloopService;
import io.toro.gloop.service.step.invoke.InvokeStep;

/**
 * An invoke step with the input and output models of the service it calls, looked up through the
 * resolver on first use (empty models if the service is not found).
 */
public class InvokeStepObservable<T extends InvokeStep> extends AbstractContextEditingStepObservable<T> {

    private GloopModelObservable inputModel;
    private GloopModelObservable outputModel;

    public InvokeStepObservable(GloopResolver resolver, PropertyObservable parent, T step) {
        super(resolver, parent, step);
    }

    /** The called service: a namespace, or "package.Class.method" for code. */
    public String getSignature() {
        return getStep().getService();
    }

    public GloopModelObservable getInputModel() {
        if (inputModel == null) {
            resolve();
        }
        return inputModel;
    }

    public GloopModelObservable getOutputModel() {
        if (outputModel == null) {
            resolve();
        }
        return outputModel;
    }

    private void resolve() {
        GloopService service = getResolver() == null || getSignature() == null ? new GloopService()
                : getResolver().resolveService(getType(), getSignature()).orElseGet(GloopService::new);
        inputModel = new GloopModelObservable(getResolver(), this, orEmpty(service.getInput(), "input"));
        outputModel = new GloopModelObservable(getResolver(), this, orEmpty(service.getOutput(), "output"));
    }

    private static GloopModel orEmpty(GloopModel model, String name) {
        return model != null ? model : new GloopModel(name);
    }
}
