/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: source of the input and output models an editor shows. */
package io.toro.coder.gloop.ui.serviceviewer;

import io.toro.coder.gloop.core.model.GloopModelObservable;

/**
 * Gives the input and output models of what an editor has selected, and tells listeners when
 * they change.
 */
public interface GloopInputOutputProvider {

    /** Told when the input or output models change. */
    @FunctionalInterface
    interface InputOutputChangedListener {
        void changed();
    }

    GloopModelObservable getInput();

    GloopModelObservable getOutput();

    /** Title of the input/output pair. */
    String getName();

    void addIOChangedListener(InputOutputChangedListener listener);

    void removeIOChangedListener(InputOutputChangedListener listener);
}
