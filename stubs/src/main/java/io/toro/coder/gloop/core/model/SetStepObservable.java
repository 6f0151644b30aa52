/* Stand-in for the maker's io.toro.coder.gloop.core bundle: observable of a set line. */
package io.toro.coder.gloop.core.model;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.set.SetStep;

public class SetStepObservable extends MaplineStepObservable<SetStep> {

    public SetStepObservable(GloopResolver resolver, PropertyObservable parent, SetStep step) {
        super(resolver, parent, step);
    }

    public String getExpression() {
        return getStep().getExpression();
    }

    public void setExpression(String expression) {
        String old = getStep().getExpression();
        getStep().setExpression(expression);
        firePropertyChange("expression", old, expression);
    }

    public boolean isEvaluate() {
        return getStep().isEvaluate();
    }

    public void setEvaluate(boolean evaluate) {
        boolean old = getStep().isEvaluate();
        getStep().setEvaluate(evaluate);
        firePropertyChange("evaluate", old, evaluate);
    }

    public int getPriority() {
        return getStep().getPriority();
    }

    public void setPriority(int priority) {
        int old = getStep().getPriority();
        getStep().setPriority(priority);
        firePropertyChange("priority", old, priority);
    }
}
