/*
 * Adds a new state to the selected flux when an undo manager, a resolver and a selected flux are
 * all available. It first builds a state with a generated name unique within the flux, then asks
 * the user for a name. The entered text is sanitized and made unique for the state's name, while
 * the raw text becomes its display name. When a graph viewer is active, the state is placed at the
 * mouse position, added through the undo manager, then selected and laid out.
 */
package io.toro.coder.flux.ui.handlers;

import io.toro.coder.flux.core.model.FluxObservableFactory;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.util.FluxUtil;
import io.toro.coder.flux.ui.graph.GraphViewer;
import io.toro.coder.flux.ui.operations.FluxOperationFactory;
import io.toro.coder.gloop.ui.handlers.GloopHandlerUtil;
import io.toro.fluxengine.model.FluxState;

import java.util.Optional;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.handlers.HandlerUtil;

public class AddFluxStateHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // If any of the three lookups finds nothing, the command quietly does nothing.
        GloopHandlerUtil.getActiveUndoManager(event).ifPresent(undoManager -> {
            GloopHandlerUtil.getActiveGloopResolver(event).ifPresent(gloopResolver -> {
                FluxHandlerUtil.getSelectedFlux(event).ifPresent(flux -> {
                    // The generated name only gives the dialog a sensible default; the final name
                    // is worked out again from the user's input.
                    FluxStateObservable
                            fluxState = FluxObservableFactory.make(gloopResolver,
                                                                   flux,
                                                                   new FluxState(FluxUtil
                                                                                         .generateUniqueStateName(flux,
                                                                                                                  "state")));
                    Optional<String> stateName =
                            FluxDialogs.getStateName(HandlerUtil.getActiveShell(event),
                                                     fluxState,
                                                     fluxState.getName());
                    // Cancelling the dialog drops the unsaved state without adding anything.
                    if (stateName.isPresent()) {
                        String name = FluxUtil.sanitizeStateName(stateName.get());
                        // Sanitizing can make the entered name equal to an existing one, so
                        // uniqueness is checked again after sanitizing.
                        name = FluxUtil.generateUniqueStateName(flux, name);
                        fluxState.setName(name);
                        fluxState.setDisplayName(stateName.get());
                        Optional<GraphViewer> graphViewer = FluxHandlerUtil.getActiveGraphViewer(event);
                        if (graphViewer.isPresent()) {
                            Point mousePos = graphViewer.get().getMousePosition();
                            fluxState.setX(mousePos.x);
                            fluxState.setY(mousePos.y);
                        }
                        // Adding through the undo manager lets the user undo the new state.
                        undoManager.execute(FluxOperationFactory.createAddState(flux, fluxState));

                        // Selecting and laying out happen after the add, once the state is part of
                        // the flux.
                        if (graphViewer.isPresent()) {
                            graphViewer.get().setSelection(new StructuredSelection(fluxState));
                            graphViewer.get().layout(fluxState);
                        }
                    }
                });
            });
        });
        return null;
    }
}
