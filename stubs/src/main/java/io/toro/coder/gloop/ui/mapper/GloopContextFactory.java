/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: makes the Gloop context models of a target. */
package io.toro.coder.gloop.ui.mapper;

import io.toro.coder.gloop.core.model.GloopModelObservable;

/**
 * Makes the models an expression or a mapping on a target (a step, a state action, a transition
 * ...) can read from and write to: the model before the target runs first, the model after it
 * second.
 */
public interface GloopContextFactory {

    GloopModelObservable[] makeContext(Object target);
}
