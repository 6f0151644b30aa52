/* Stand-in for the maker's io.toro.coder.gloop.core bundle: observable of a step with map lines. */
package io.toro.coder.gloop.core.model;

import java.util.List;

import io.toro.coder.core.databind.model.ObservableList;
import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.contextediting.AbstractContextEditingStep;
import io.toro.gloop.service.step.mapline.MaplineStep;

/** A map, Gloovy or invoke step with its input and output map lines. */
public abstract class AbstractContextEditingStepObservable<T extends AbstractContextEditingStep>
        extends InvokeableObservable<T> {

    private ObservableList<MaplineStepObservable<?>> inputLines;
    private ObservableList<MaplineStepObservable<?>> outputLines;

    protected AbstractContextEditingStepObservable(GloopResolver resolver, PropertyObservable parent, T step) {
        super(resolver, parent, step);
    }

    public List<MaplineStepObservable<?>> getInputLines() {
        if (inputLines == null) {
            inputLines = lines(getStep().getInputLines());
        }
        return inputLines;
    }

    public List<MaplineStepObservable<?>> getOutputLines() {
        if (outputLines == null) {
            outputLines = lines(getStep().getOutputLines());
        }
        return outputLines;
    }

    private ObservableList<MaplineStepObservable<?>> lines(List<MaplineStep> plain) {
        return new ObservableList<>(this, plain,
                l -> (MaplineStepObservable<?>) GloopObservableFactory.make(getResolver(), this, l),
                MaplineStepObservable::getStep);
    }
}
