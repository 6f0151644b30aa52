/* Stand-in for the maker's Gloop engine: a map line setting a property to an expression. */
package io.toro.gloop.service.step.set;

import io.toro.gloop.service.step.mapline.MaplineStep;

/** Sets the "to" property to the expression, evaluated as Gloovy if evaluate is on. */
public class SetStep extends MaplineStep {

    private String expression;
    private boolean evaluate;
    private int priority;

    public SetStep() {
        this(null, null);
    }

    public SetStep(String[] to, String expression) {
        super("set", to);
        this.expression = expression;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public boolean isEvaluate() {
        return evaluate;
    }

    public void setEvaluate(boolean evaluate) {
        this.evaluate = evaluate;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
