/*
 * Copies or cuts the selected flux states through the local selection transfer. Each selected
 * state's underlying state is cloned and wrapped in a new observable with no flux parent, so the
 * clipboard holds copies apart from the flux. When the command is the cut command, the original
 * states are also deleted through the undo manager.
 */
package io.toro.coder.flux.ui.handlers;

import io.toro.coder.flux.core.model.FluxObservableFactory;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.ui.operations.FluxOperationFactory;
import io.toro.coder.gloop.ui.handlers.GloopHandlerUtil;
import io.toro.fluxengine.model.FluxState;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;

public class CopyFluxStateHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        GloopHandlerUtil.getActiveGloopResolver(event).ifPresent(gloopResolver -> {
            List<FluxStateObservable> selectedStates = FluxHandlerUtil.getSelectedFluxStates(event);
            // Cloning means later edits to the originals do not change what is on the clipboard.
            List<FluxStateObservable> clonedStates = selectedStates.stream()
                    .map(FluxStateObservable::getState)
                    .map(FluxState::clone)
                    .map(fluxState -> FluxObservableFactory
                            .make(gloopResolver, null, fluxState))
                    .collect(Collectors.toList());
            // One handler serves both copy and cut, and only the command id tells them apart.
            boolean cut = event.getCommand().getId().equals("org.eclipse.ui.edit.cut");
            LocalSelectionTransfer.getTransfer().setSelection(new StructuredSelection(clonedStates));
            if (cut) {
                GloopHandlerUtil.getActiveUndoManager(event).ifPresent(undoManager -> {
                    // The originals are deleted, not the clones, and the clipboard copy still
                    // survives an undo of the delete.
                    undoManager.execute(FluxOperationFactory.createDeleteStates(selectedStates));
                });
            }
        });
        return null;
    }
}
