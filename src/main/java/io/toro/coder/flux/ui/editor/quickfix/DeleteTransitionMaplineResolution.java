/*
 * Quick fix that removes one map or set line from a transition. It finds the state by name, then
 * the transition and the line by the marker's two indexes, and runs the delete step through the
 * undo manager. A missing attribute, an unknown state or a lookup that finds nothing leaves the
 * model unchanged.
 */
package io.toro.coder.flux.ui.editor.quickfix;

import com.google.common.collect.Iterables;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.ui.Images;
import io.toro.gloop.resolver.GloopResolver;

import org.eclipse.core.resources.IMarker;

public class DeleteTransitionMaplineResolution extends FluxProblemResolution {

	@Override
	protected void apply(FluxObservable flux, FluxProblemAttributes attrs, IMarker marker, UndoManager undoManager, GloopResolver gloopResolver) {
		// An index of -1 means the marker lacks that attribute, so all three must be present
		// before any lookup; this also keeps Guava's Iterables.get from throwing on a -1 index.
		if (attrs.hasStateName() && attrs.hasTransitionIndex() && attrs.hasMapLineIndex()) { 
			flux.getStates().stream()
					.filter(s -> attrs.getStateName().equals(s.getName()))
					.findFirst().ifPresent(state -> {				
						// An index past the end of its list gives null, so a stale marker is skipped.
						FluxStateTransitionObservable transition = Iterables.get(state.getTransitions(), attrs.getTransitionIndex(), null);
						if (transition != null) {	
							MaplineStepObservable<?> mapline = Iterables.get(transition.getLines(), attrs.getMapLineIndex(), null);
							if (mapline != null) {							
								undoManager.execute(GloopOperationFactory.createDeleteMaplineStep(mapline));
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
		return "Delete map/set line in transition.";
	}

	@Override
	public String getLabel() {
		return "Delete map/set line";
	}
}
