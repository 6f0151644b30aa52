/* Stand-in for the maker's io.toro.coder.gloop.core bundle: makes the observables of the Gloop model. */
package io.toro.coder.gloop.core.model;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.object.property.GloopObject;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.Step;
import io.toro.gloop.service.step.block.BlockStep;
import io.toro.gloop.service.step.gloovy.GloovyStep;
import io.toro.gloop.service.step.invoke.InvokeStep;
import io.toro.gloop.service.step.map.MapStep;
import io.toro.gloop.service.step.mapline.MapPropertyStep;
import io.toro.gloop.service.step.set.SetStep;

public final class GloopObservableFactory {

    private GloopObservableFactory() {
    }

    /** The observable of a step, with the given parent. */
    public static StepObservable<?> make(GloopResolver resolver, PropertyObservable parent, Step step) {
        if (step instanceof MapStep s) {
            return new MapStepObservable(resolver, parent, s);
        } else if (step instanceof GloovyStep s) {
            return new GloovyStepObservable(resolver, parent, s);
        } else if (step instanceof InvokeStep s) {
            return new InvokeStepObservable<>(resolver, parent, s);
        } else if (step instanceof BlockStep s) {
            return new BlockStepObservable(resolver, parent, s);
        } else if (step instanceof SetStep s) {
            return new SetStepObservable(resolver, parent, s);
        } else if (step instanceof MapPropertyStep s) {
            return new MapPropertyStepObservable(resolver, parent, s);
        }
        return new StepObservable<>(resolver, parent, step);
    }

    /** The observable of a property or model, with the given parent. */
    public static GloopObjectObservable<?> make(GloopResolver resolver, PropertyObservable parent,
            GloopObject<?> gloopObject) {
        if (gloopObject instanceof GloopModel m) {
            return new GloopModelObservable(resolver, parent, m);
        }
        return new GloopObjectObservable<>(resolver, parent, gloopObject);
    }
}
