/*
 * Toggles the waiting flag of all selected flux states as one undoable operation.
 */
package io.toro.coder.flux.ui.handlers;

import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.ui.operations.FluxOperationFactory;
import io.toro.coder.gloop.ui.handlers.GloopHandlerUtil;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class ToggleWaitingStateHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        GloopHandlerUtil.getActiveUndoManager(event).ifPresent(undoManager -> {
            List<FluxStateObservable> states = FluxHandlerUtil.getSelectedFluxStates(event);
            if(!states.isEmpty()){
                // The whole list goes to one toggle operation, so that operation decides how mixed
                // waiting values are handled and one undo reverts every state.
                undoManager.execute(FluxOperationFactory.createToggleWaitingState(states));
            }
        });
        return null;
    }
}
