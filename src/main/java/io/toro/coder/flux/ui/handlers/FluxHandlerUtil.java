/*
 * Pulls the active flux editor, the graph viewer and the selected flux elements out of a command
 * ExecutionEvent. Each helper reads the event's context through the Eclipse HandlerUtil and
 * narrows it by type. When nothing matches, it returns an empty Optional or an empty list rather
 * than null, so handlers can chain ifPresent or test isEmpty. The selection helpers look only at
 * the current structured selection.
 */
package io.toro.coder.flux.ui.handlers;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.flux.core.util.FluxUtil;
import io.toro.coder.flux.ui.editor.FluxEditor;
import io.toro.coder.flux.ui.graph.GraphViewer;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public abstract class FluxHandlerUtil {
    private FluxHandlerUtil(){}

    public static Optional<FluxEditor> getActiveFluxEditor(ExecutionEvent event){
        IEditorPart activeEditor = HandlerUtil.getActiveEditor(event);
        // Only a FluxEditor is accepted; any other editor type, or no active editor, gives empty
        // because instanceof is false for null.
        if(activeEditor instanceof FluxEditor){
            return Optional.of((FluxEditor)activeEditor);
        }
        return Optional.empty();
    }

    public static Optional<GraphViewer> getActiveGraphViewer(ExecutionEvent event){
        IWorkbenchPart part = HandlerUtil.getActivePart(event);
        if(part == null) return Optional.empty();
        // The part is asked for a GraphViewer adapter, so any part that exposes one qualifies; a
        // part without the adapter gives empty.
        return Optional.ofNullable(part.getAdapter(GraphViewer.class));
    }

    public static Optional<FluxObservable> getSelectedFlux(ExecutionEvent event){
        IStructuredSelection selection = HandlerUtil.getCurrentStructuredSelection(event);
        // Only the first element is checked and it must be a PropertyObservable; a null from
        // FluxUtil.getFlux becomes an empty Optional.
        if(!selection.isEmpty() && selection.getFirstElement() instanceof PropertyObservable){
            return Optional.ofNullable(FluxUtil.getFlux(selection.getFirstElement()));
        }
        return Optional.empty();
    }

    public static List<FluxStateObservable> getSelectedFluxStates(ExecutionEvent event) {
        IStructuredSelection selection = HandlerUtil.getCurrentStructuredSelection(event);
        if(!selection.isEmpty()){
            // Items of other types are filtered out, so a selection of state, transition, state
            // returns the two states in selection order.
            return Stream.of(selection.toArray())
                    .filter(item -> FluxStateObservable.class.isInstance(item))
                    .map(item -> FluxStateObservable.class.cast(item))
                    .collect(Collectors.toList());
        }
        // Collections.emptyList is immutable, so callers must not add to the returned list.
        return Collections.emptyList();
    }

    public static Optional<FluxStateObservable> getSelectedFluxState(ExecutionEvent event){
        IStructuredSelection selection = HandlerUtil.getCurrentStructuredSelection(event);
        // Unlike getSelectedFluxStates, only the first element counts; if it is a transition the
        // result is empty, even when states follow it.
        if(!selection.isEmpty() && selection.getFirstElement() instanceof FluxStateObservable){
            return Optional.of((FluxStateObservable)selection.getFirstElement());
        }
        return Optional.empty();
    }

    public static List<FluxStateTransitionObservable> getSelectedFluxStateTransitions(ExecutionEvent event) {
        IStructuredSelection selection = HandlerUtil.getCurrentStructuredSelection(event);
        if(!selection.isEmpty()){
            // Same filtering as getSelectedFluxStates, keeping only transitions.
            return Stream.of(selection.toArray())
                    .filter(item -> FluxStateTransitionObservable.class.isInstance(item))
                    .map(item -> FluxStateTransitionObservable.class.cast(item))
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }
}
