/*
 * Quick fix that asks the user for a new event for one transition of a named state and sets the
 * transition's event property through the undo manager. The state is found by name and the
 * transition by the marker's index; missing attributes, an unknown state or an out-of-range index
 * leave the model unchanged.
 */
package io.toro.coder.flux.ui.editor.quickfix;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.flux.ui.handlers.FluxDialogs;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.ui.Images;
import io.toro.gloop.resolver.GloopResolver;

import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.PlatformUI;

public class SetTransitionEventResolution extends FluxProblemResolution {

	@Override
	protected void apply(FluxObservable flux, FluxProblemAttributes attrs, IMarker marker, UndoManager undoManager, GloopResolver gloopResolver) {
		if (attrs.hasStateName() && attrs.hasTransitionIndex()) { 
			flux.getStates().stream()
					.filter(s -> attrs.getStateName().equals(s.getName()))
					.findFirst().ifPresent(state -> {				
						if (state.getTransitions().size() > attrs.getTransitionIndex()) {
							FluxStateTransitionObservable transition = state.getTransitions().get(attrs.getTransitionIndex());
							if (transition != null) {	
								// The event dialog is seeded with the current event; an empty
								// result from it records no operation.
								FluxDialogs.getEvent(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), transition, transition.getEvent())
									.ifPresent(event -> undoManager.execute(GloopOperationFactory.createSetProperty(transition, "event", event)));
							}
						}
			});
		}
	}

	@Override
	protected String getImageName() {
		return Images.EDIT;
	}
	
	@Override
	public String getDescription() {
		return "Set the event of the transition.";
	}

	@Override
	public String getLabel() {
		return "Set transition event";
	}
}
