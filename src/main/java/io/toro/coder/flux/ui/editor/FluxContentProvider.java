/*
 * Supplies the graph viewer with flux states as nodes and their transitions as edges, and turns
 * edge gestures from the viewer into undoable model edits. inputChanged must run before the other
 * calls, because it stores the viewer and registers a listener on the new flux so that model
 * changes refresh or reselect items in the viewer. An edge's destination is found by matching the
 * transition's target name against state names. makeEdgeElement picks add, delete, move or
 * new-state from which of its three arguments are null, and validate blocks a second transition
 * from one state to the same target.
 */
package io.toro.coder.flux.ui.editor;

import com.google.common.base.Objects;

import io.toro.coder.core.databind.model.ModelPropertyChangeEvent;
import io.toro.coder.core.databind.model.ModelPropertyChangeListener;
import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxObservableFactory;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.flux.core.util.FluxUtil;
import io.toro.coder.flux.ui.graph.GraphContentProvider;
import io.toro.coder.flux.ui.graph.GraphEdgeFactory;
import io.toro.coder.flux.ui.graph.GraphViewer;
import io.toro.coder.flux.ui.handlers.FluxDialogs;
import io.toro.coder.flux.ui.operations.FluxOperationFactory;
import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.coder.ui.contentassist.ContentAssistAdapter;
import io.toro.fluxengine.model.FluxState;
import io.toro.fluxengine.model.FluxStateTransition;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Point;

public class FluxContentProvider implements GraphContentProvider, GraphEdgeFactory {
	private GraphViewer viewer;
	private FluxObservable flux;
	/**
	 * One listener instance is kept so the same reference can be removed when the flux is
	 * replaced.
	 */
	private ModelPropertyChangeListener modelListener = this::modelChanged;
	private UndoManager undoManager;
	private ContentAssistAdapter caAdapter;
	
	public FluxContentProvider(UndoManager undoManager) {
		this.undoManager = undoManager;
	}
	
	@Override
	public List<?> getNodeElements(Object input) {
		if (flux != null) {
			// Returns the current flux's own state list; the input argument is ignored.
			return flux.getStates();
		} 
		return Collections.emptyList();
	}

	@Override
	public List<?> getEdgeElements(Object element) {
		if (element instanceof FluxStateObservable) {
			return ((FluxStateObservable)element).getTransitions();
		}
		return Collections.emptyList();
	}

	@Override
	public Object getSource(Object element) {
		if (element instanceof FluxStateTransitionObservable) {
			return ((FluxStateTransitionObservable)element).getFluxParent();
		}
		return null;
	}

	@Override
	public Object getDestination(Object element) {
		if (element instanceof FluxStateTransitionObservable) {
			FluxStateTransitionObservable transition = (FluxStateTransitionObservable)element;
			String toState = transition.getTo();
			FluxStateObservable state = null;
			// Linear scan by name: the first matching state wins, and null is returned when no
			// state has the target name.
			for (FluxStateObservable fluxState : flux.getStates()) {
				if (Objects.equal(fluxState.getName(), toState)) {
					state = fluxState;
					break;
				}
			}
			return state;
		}
		return null;
	}
	
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		this.viewer = (GraphViewer)viewer;
		// An input that is not a FluxObservable keeps the previous flux and its listener.
		if (newInput instanceof FluxObservable) {
			registerFlux((FluxObservable)newInput);
		}
	}
	
	@Override
	public Object makeEdgeElement(Object sourceElement, // could be null when making a new state
			                      Object currentEdgeElement, // could be null or a FluxStateTransitionObservable
			                      Object destinationElement) { // a FluxStateObservable, null when deleting a transition or making a new state
		if (sourceElement != null && destinationElement != null && currentEdgeElement == null) {
			FluxStateObservable sourceState = (FluxStateObservable)sourceElement;
			FluxStateObservable destinationState = (FluxStateObservable)destinationElement;

			FluxStateTransitionObservable transition = 
			        FluxObservableFactory.make(sourceState, new FluxStateTransition(
					        FluxUtil.generateUniqueEvent(sourceState, "event"), null, destinationState.getName()));
			Optional<String> event = FluxDialogs.getEvent(
			        viewer.getControl().getShell(), transition, transition.getEvent());
			// If the event dialog is cancelled, nothing is added and the method returns null.
			if (event.isPresent()) {
				transition.setEvent(event.get());
				undoManager.execute(FluxOperationFactory.createAddTransition(sourceState, transition));
				return transition;
			}
		} else if (sourceElement != null && currentEdgeElement != null && destinationElement == null) {
			if (currentEdgeElement instanceof FluxStateTransitionObservable) { // user has requested to delete a transition
				undoManager.execute(
				        FluxOperationFactory.createDeleteTransition((FluxStateTransitionObservable)currentEdgeElement));
			}
		} else if (sourceElement != null && currentEdgeElement != null && destinationElement != null) { // user has requested to move transition
			if (currentEdgeElement instanceof FluxStateTransitionObservable) {
				FluxStateObservable destinationState = (FluxStateObservable)destinationElement;
				FluxStateTransitionObservable transition = (FluxStateTransitionObservable)currentEdgeElement;
				// Moving a transition onto its current target does nothing.
				if (!Objects.equal(transition.getTo(), destinationState.getName())) {
					undoManager.execute(
					        FluxOperationFactory.createMoveTransitionOperation(transition, destinationState.getName()));
				}
			}
		} else if (currentEdgeElement == null) {
		    FluxStateObservable fluxState = FluxObservableFactory.make(
		            CoderGloopResolver.empty(), flux, new FluxState(FluxUtil.generateUniqueStateName(flux, "state")));
		    Optional<String> stateName = FluxDialogs.getStateName(
		            viewer.getCanvas().getShell(), fluxState, fluxState.getName());
			if (stateName.isPresent()) { // user has requested to make a new state
				// The typed text becomes the display name, while the stored name is sanitized and
				// made unique, so two states typed with the same label get different names.
				String name = FluxUtil.sanitizeStateName(stateName.get());
				name = FluxUtil.generateUniqueStateName(flux, name);
				fluxState.setName(name);
				fluxState.setDisplayName(stateName.get());
                Point mousePos = viewer.getMousePosition();
                fluxState.setX(mousePos.x);
				fluxState.setY(mousePos.y);
				undoManager.execute(FluxOperationFactory.createAddState(flux, fluxState));
				// With a source, this recursion takes the add-transition branch. That branch shows
				// its own event dialog after the state has been added. Without a source, no transition
				// is made.
				Object transition = sourceElement != null
				        ? makeEdgeElement(sourceElement, currentEdgeElement, fluxState) : null;
				// Selection and the content-assist popup run later on the UI thread, after the add
				// has been handled. setContentAssistAdapter must have been called before this
				// point.
				viewer.getCanvas().getDisplay().asyncExec(() -> {
				    viewer.setSelection(new StructuredSelection(fluxState));
				    caAdapter.showPopup();
				});
				// Returns the new transition, or null when there was no source or its event dialog
				// was cancelled; the state stays added either way.
				return transition;
			} 
		}
		return null;
	}

	@Override
	public String validate(Object sourceElement, Object edgeElement, Object destinationElement) {
		// Returns an error message, or null when the link is allowed. Re-targeting a transition to
		// its current target is allowed. Otherwise, any other transition of the source that
		// already points at the destination blocks it; for example, if A has a transition to B, it
		// cannot get a second one to B.
		if (sourceElement instanceof FluxStateObservable && destinationElement instanceof FluxStateObservable) {
			FluxStateObservable sourceState = (FluxStateObservable)sourceElement;
			FluxStateObservable destState = (FluxStateObservable)destinationElement;
			if (edgeElement != null && Objects.equal(((FluxStateTransitionObservable)edgeElement).getTo(), destState.getName()))
				return null;
			if (sourceState.getTransitions().stream().anyMatch(t ->
			        t != edgeElement && Objects.equal(t.getTo(), destState.getName()))) {
				return "A transition to that state already exists";
			}
		}
		return null;
	}
	
	public void setContentAssistAdapter(ContentAssistAdapter contentAssistAdapter) {
	    this.caAdapter = contentAssistAdapter;
	}

	/**
	 * Detaches from the previous flux before attaching to the new one, so only one flux drives
	 * refreshes.
	 */
	private void registerFlux(FluxObservable flux) {
		if (this.flux != null) {
			this.flux.removePropertyChangeListener("changed", modelListener);
		}
		
		this.flux = flux;
		
		if (this.flux != null) {
			this.flux.addModelPropertyChangeListener("changed", modelListener);
		}
	}
	
	/**
	 * Acts on the changed property's name. A "to" change refreshes the changed element. A "name"
	 * change refreshes everything later on the UI thread. A "changed" event carrying a list
	 * refreshes at once. An "action" change clears the selection and then reselects the source, so
	 * the viewer reports a new selection even when that element was already selected.
	 */
	private void modelChanged(ModelPropertyChangeEvent e) {
	    if ("to".equals(e.getSourcePropertyName())) {
	        viewer.refresh(e.getSource());
	    }
	    
		if ("name".equals(e.getSourcePropertyName())) {
			viewer.getCanvas().getDisplay().asyncExec(() -> viewer.refresh());
		}
		else if ("changed".equals(e.getSourcePropertyName()) && e.getNewValue() instanceof List) {
			viewer.refresh();
		} 
		else
		if ("action".equals(e.getSourcePropertyName())) {
			viewer.setSelection(StructuredSelection.EMPTY);
			viewer.setSelection(new StructuredSelection(e.getSource()));
		}
	}
}
