/*
 * Quick fix that deletes the flux state whose name matches the marker's state name, running the
 * deletion through the undo manager so it can be undone. Nothing happens when the marker has no
 * state name or no state has that name.
 */
package io.toro.coder.flux.ui.editor.quickfix;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.ui.operations.FluxOperationFactory;
import io.toro.coder.ui.Images;
import io.toro.gloop.resolver.GloopResolver;

import org.eclipse.core.resources.IMarker;

public class DeleteStateResolution extends FluxProblemResolution {

	@Override
	protected void apply(FluxObservable flux, FluxProblemAttributes attrs, IMarker marker, UndoManager undoManager, GloopResolver gloopResolver) {
		if (attrs.hasStateName()) { 
			// Only the first state with a matching name is deleted, even if several share it.
			flux.getStates().stream()
					.filter(s -> attrs.getStateName().equals(s.getName()))
					.findFirst().ifPresent(state -> {				
				undoManager.execute(FluxOperationFactory.createDeleteState(state));				
			});
		}

	}

	@Override
	protected String getImageName() {
		return Images.DELETE;
	}
	
	@Override
	public String getDescription() {
		return "Delete the state.";
	}

	@Override
	public String getLabel() {
		return "Delete state";
	}
}
