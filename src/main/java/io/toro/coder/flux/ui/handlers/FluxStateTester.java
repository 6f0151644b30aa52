/*
 * Answers property tests on a FluxStateObservable receiver: whether it is its flux's start state,
 * whether it is waiting, and whether its action step has a given type. Any other receiver, or a
 * property not listed, gives false.
 */
package io.toro.coder.flux.ui.handlers;

import com.google.common.base.Objects;

import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.gloop.core.model.AbstractContextEditingStepObservable;

import org.eclipse.core.expressions.PropertyTester;

public class FluxStateTester extends PropertyTester {
    public static final String IS_START_STATE = "isStartState";
    public static final String IS_WAITING = "isWaiting";
    public static final String ACTION_TYPE = "actionType";

    @Override
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
        if(receiver instanceof FluxStateObservable){
            FluxStateObservable fluxState = (FluxStateObservable)receiver;
            switch (property){
                case IS_START_STATE:
                    // The flux stores its start state as a name, so the test compares names;
                    // Objects.equal treats two nulls as equal.
                    return Objects.equal(fluxState.getName(), fluxState.getFluxParent().getStartState());
                case IS_WAITING:
                    return fluxState.isWaiting();
                case ACTION_TYPE:
                    // The action is cast without a check, so it must be an
                    // AbstractContextEditingStepObservable; its step type is compared with the
                    // expression's expectedValue.
                    return Objects.equal(((AbstractContextEditingStepObservable)fluxState.getAction()).getStep().getType(), expectedValue);
            }
        }
        return false;
    }
}
