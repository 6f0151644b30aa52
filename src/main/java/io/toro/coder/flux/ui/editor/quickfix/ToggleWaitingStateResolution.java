/*
 * Offers a quick fix that flips the waiting property of the state named by a marker's attributes.
 * It finds the first state with a matching name and runs a toggle operation on it through the undo
 * manager. A missing name or an unknown state does nothing.
 */
package io.toro.coder.flux.ui.editor.quickfix;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.ui.operations.FluxOperationFactory;
import io.toro.coder.ui.Images;
import io.toro.gloop.resolver.GloopResolver;

import java.util.Collections;

import org.eclipse.core.resources.IMarker;

public class ToggleWaitingStateResolution extends FluxProblemResolution {

    @Override
    protected void apply(FluxObservable flux,
                         FluxProblemAttributes attrs,
                         IMarker marker,
                         UndoManager undoManager,
                         GloopResolver gloopResolver) {
        if (attrs.hasStateName()) {
            flux.getStates().stream()
                    .filter(s -> attrs.getStateName().equals(s.getName()))
                    .findFirst()
                    .ifPresent(state -> {
                        // The factory takes a list, so the single state is wrapped in a
                        // one-element list.
                        undoManager.execute(FluxOperationFactory
                                .createToggleWaitingState(Collections.singletonList(state)));
                    });
        }
    }

    @Override
    protected String getImageName() {
        return Images.EDIT;
    }

    @Override
    public String getDescription() {
        return "Toggle the waiting property of the state.";
    }

    @Override
    public String getLabel() {
        return "Toggle waiting";
    }
}
