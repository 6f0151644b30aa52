/* Stand-in for the maker's io.toro.coder.flux.core bundle: the action of a flux state. */
package io.toro.coder.flux.core.model;

import io.toro.gloop.service.step.contextediting.AbstractContextEditingStep;

/**
 * The action a state runs: the observable of a map, Gloovy or invoke step ({@link MapStepAction},
 * {@link GloovyStepAction}, {@link InvokeStepAction}), whose parent is the state.
 */
public interface FluxStateAction {

    AbstractContextEditingStep getStep();
}
