/*
 * Quick fix that deletes one transition of a named state, picked by the marker's transition index,
 * through an undoable operation from the flux operation factory. It does nothing if either
 * attribute is missing, the state is not found, or the index is out of range.
 */
package io.toro.coder.flux.ui.editor.quickfix;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.flux.ui.operations.FluxOperationFactory;
import io.toro.coder.ui.Images;
import io.toro.gloop.resolver.GloopResolver;

import org.eclipse.core.resources.IMarker;

public class DeleteTransitionResolution extends FluxProblemResolution {

	@Override
	protected void apply(FluxObservable flux, FluxProblemAttributes attrs, IMarker marker, UndoManager undoManager, GloopResolver gloopResolver) {
		if (attrs.hasStateName() && attrs.hasTransitionIndex()) { 
			flux.getStates().stream()
					.filter(s -> attrs.getStateName().equals(s.getName()))
					.findFirst().ifPresent(state -> {				
						// The size check keeps a stale index from throwing: with 2 transitions,
						// index 2 is skipped while index 1 is used.
						if (state.getTransitions().size() > attrs.getTransitionIndex()) {
							FluxStateTransitionObservable transition = state.getTransitions().get(attrs.getTransitionIndex());
							if (transition != null) {						
								undoManager.execute(FluxOperationFactory.createDeleteTransition(transition));		
							}
						}
			});
		}

	}

	@Override
	protected String getImageName() {
		return Images.DELETE;
	}
	
	@Override
	public String getDescription() {
		return "Delete transition from state.";
	}

	@Override
	public String getLabel() {
		return "Delete transition";
	}
}
