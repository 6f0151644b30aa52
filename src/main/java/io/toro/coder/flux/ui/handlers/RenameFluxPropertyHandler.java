/*
 * Renames the selected flux state or, when no state is selected, edits the event of the selected
 * transition. Only the first selected element of each kind is used. For a state, the text entered
 * in the name dialog is sanitised and made unique in its flux before it becomes the name, and the
 * raw text is kept as the display name. Every change runs through the undo manager.
 */
package io.toro.coder.flux.ui.handlers;

import io.toro.coder.core.operation.BatchOperation;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.flux.core.util.FluxUtil;
import io.toro.coder.flux.ui.operations.FluxOperationFactory;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.gloop.ui.handlers.GloopHandlerUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

public class RenameFluxPropertyHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        GloopHandlerUtil.getActiveUndoManager(event).ifPresent(undoManager -> {
            List<FluxStateObservable> states = FluxHandlerUtil.getSelectedFluxStates(event);
            if(!states.isEmpty()){
                FluxStateObservable fluxState = states.get(0);
                // The dialog starts from the display name, and its validator is bound to this
                // state.
                FluxDialogs.getStateName(HandlerUtil.getActiveShell(event), fluxState, fluxState.getDisplayName()).ifPresent(stateName -> {
                    // Sanitising comes before the uniqueness step, so uniqueness is tested on the
                    // form that will actually be stored.
                    String name = FluxUtil.sanitizeStateName(stateName);
                    name = FluxUtil.generateUniqueStateName(fluxState.getFluxParent(), name);
                    BatchOperation.BatchOperationBuilder opBuilder = new BatchOperation.BatchOperationBuilder("Rename Flux State");
                    // The rename is skipped when the result equals the current name or is blank,
                    // for example when the same text is entered again.
                    if(!name.equals(fluxState.getName()) && !StringUtils.isBlank(name)){
                        opBuilder.addOperation(FluxOperationFactory.createRenameStateOperation(fluxState, name));
                    }
                    // The display name is always set to the text as typed, so the batch is never
                    // empty even when the rename was skipped.
                    opBuilder.addOperation(GloopOperationFactory.createSetProperty(fluxState, "displayName", stateName));
                    // Rename and display name go into one batch labelled Rename Flux State, so
                    // they are undone together.
                    undoManager.execute(opBuilder.build());
                });
            } else {
                List<FluxStateTransitionObservable> transitions = FluxHandlerUtil.getSelectedFluxStateTransitions(event);
                if(!transitions.isEmpty()) {
                    FluxStateTransitionObservable transition = transitions.get(0);
                    // The transition's event is set to the entered text unchanged, after the
                    // dialog's event validator has accepted it.
                    FluxDialogs.getEvent(HandlerUtil.getActiveShell(event), transition, transition.getEvent()).ifPresent(eventName ->
                            undoManager.execute(GloopOperationFactory.createSetProperty(transition, "event", eventName)));
                }
            }
        });
        return null;
    }
}
