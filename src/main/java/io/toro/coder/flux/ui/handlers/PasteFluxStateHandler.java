/*
 * Pastes copied flux states into the flux that owns the current selection target. It reads the
 * copy from LocalSelectionTransfer and requires every item to be a FluxStateObservable. Each
 * item's FluxState is cloned and wrapped for the target flux. The new states are placed at the
 * graph viewer's mouse position and added through the undo manager as one operation. Nothing
 * happens without an active gloop resolver, an undo manager, and a target that belongs to a flux.
 */
package io.toro.coder.flux.ui.handlers;

import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxObservableFactory;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.flux.ui.operations.FluxOperationFactory;
import io.toro.coder.gloop.ui.handlers.GloopHandlerUtil;
import io.toro.fluxengine.model.FluxState;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.handlers.HandlerUtil;

public class PasteFluxStateHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        GloopHandlerUtil.getActiveGloopResolver(event).ifPresent(gloopResolver -> {
            IStructuredSelection selection = HandlerUtil.getCurrentStructuredSelection(event);
            // The copied items are read from the shared local selection transfer rather than the
            // system clipboard, so the copy step must have put them there.
            ISelection localSelection = LocalSelectionTransfer.getTransfer().getSelection();

            if (localSelection == null || localSelection.isEmpty() || !(localSelection instanceof IStructuredSelection))
                return;

            List<?> copySelection = ((IStructuredSelection) localSelection).toList();
            // Empty content was rejected above; a copy that mixes states with any other kind of
            // item is ignored as a whole.
            if (!copySelection.stream().allMatch(item -> FluxStateObservable.class.isInstance(item)))
                return;

            // The target flux is found by walking up: a flux itself, a state's parent flux, or a
            // transition's parent state's parent flux.
            Object target = selection.getFirstElement();
            FluxObservable flux;
            if (target instanceof FluxObservable) {
                flux = (FluxObservable) target;
            } else if (target instanceof FluxStateObservable) {
                flux = ((FluxStateObservable) target).getFluxParent();
            } else if (target instanceof FluxStateTransitionObservable) {
                flux = ((FluxStateTransitionObservable) target).getFluxParent().getFluxParent();
            } else {
                flux = null;
            }

            if (flux != null) {
                // Each pasted state wraps a clone of the copied FluxState, built for the target
                // flux, rather than reusing the copied observable.
                List<FluxStateObservable> statesToPaste = copySelection.stream()
                        .map(item -> (FluxStateObservable) item)
                        .map(FluxStateObservable::getState)
                        .map(FluxState::clone)
                        .map(fluxState -> FluxObservableFactory.make(gloopResolver, flux, fluxState))
                        .collect(Collectors.toList());

                GloopHandlerUtil.getActiveUndoManager(event).ifPresent(undoManager -> {
                    // Without a graph viewer the states are still added, keeping whatever
                    // coordinates the clones carry.
                    FluxHandlerUtil.getActiveGraphViewer(event).ifPresent(graphViewer -> {
                        Point mousePos = graphViewer.getMousePosition();
                        for(FluxStateObservable fluxState : statesToPaste){
                            // Positions are set inside withoutEvents and before the add operation
                            // runs, so the states arrive already placed.
                            fluxState.withoutEvents(() -> {
                                // Every pasted state gets the same point, so pasting three states
                                // stacks all three at the mouse position.
                                fluxState.setX(mousePos.x);
                                fluxState.setY(mousePos.y);
                            });
                        }
                    });
                    // One add operation covers all pasted states, so a single undo removes them
                    // together.
                    undoManager.execute(FluxOperationFactory.createAddStates(flux, statesToPaste));
                });
            }
        });
        return null;
    }
}
