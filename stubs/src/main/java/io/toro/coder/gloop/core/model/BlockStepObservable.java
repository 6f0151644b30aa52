/* Stand-in for the maker's io.toro.coder.gloop.core bundle: observable of a block step. */
package io.toro.coder.gloop.core.model;

import java.util.List;

import io.toro.coder.core.databind.model.ObservableList;
import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.block.BlockStep;

public class BlockStepObservable extends InvokeableObservable<BlockStep> {

    private ObservableList<StepObservable<?>> children;

    public BlockStepObservable(PropertyObservable parent, BlockStep step) {
        this(null, parent, step);
    }

    public BlockStepObservable(GloopResolver resolver, PropertyObservable parent, BlockStep step) {
        super(resolver, parent, step);
    }

    public List<StepObservable<?>> getChildren() {
        if (children == null) {
            children = new ObservableList<>(this, getStep().getChildren(),
                    s -> GloopObservableFactory.make(getResolver(), this, s), StepObservable::getStep);
        }
        return children;
    }
}
