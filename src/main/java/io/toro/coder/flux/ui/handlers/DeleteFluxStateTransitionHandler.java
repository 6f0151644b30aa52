/*
 * Deletes the selected state transitions in one undoable operation, if an undo manager is active.
 */
package io.toro.coder.flux.ui.handlers;

import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.flux.ui.operations.FluxOperationFactory;
import io.toro.coder.gloop.ui.handlers.GloopHandlerUtil;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class DeleteFluxStateTransitionHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        GloopHandlerUtil.getActiveUndoManager(event).ifPresent(undoManager -> {
            List<FluxStateTransitionObservable> transitions = FluxHandlerUtil.getSelectedFluxStateTransitions(event);
            // An empty selection adds no operation to the undo history.
            if (!transitions.isEmpty()) {
                undoManager.execute(FluxOperationFactory.createDeleteTransitions(transitions));
            }
        });
        return null;
    }
}
