/*
 * Makes the first selected flux state the start state of its flux through the undo manager; if
 * nothing is selected, nothing changes.
 */
package io.toro.coder.flux.ui.handlers;

import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.gloop.ui.handlers.GloopHandlerUtil;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class SetStartStateHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        GloopHandlerUtil.getActiveUndoManager(event).ifPresent(undoManager -> {
            List<FluxStateObservable> states = FluxHandlerUtil.getSelectedFluxStates(event);
            if(!states.isEmpty()){
                FluxStateObservable fluxState = states.get(0);
                // The start state is stored by name, so the state's name is written into the
                // parent's startState property; FluxStateTester compares against that same name.
                undoManager.execute(GloopOperationFactory.createSetProperty(fluxState.getFluxParent(), "startState", fluxState.getName()));
            }
        });
        return null;
    }
}
