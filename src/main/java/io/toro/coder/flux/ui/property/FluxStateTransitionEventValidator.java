/*
 * Cell editor validator that rejects an event already used by another transition leaving the same
 * state. It returns an error message for a duplicate, or null when the event is free.
 */
package io.toro.coder.flux.ui.property;

import com.google.common.base.Objects;

import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.model.FluxStateTransitionObservable;

import org.eclipse.jface.viewers.ICellEditorValidator;

public class FluxStateTransitionEventValidator 
	implements ICellEditorValidator {
	
	private FluxStateTransitionObservable transition;
	
	/**
	 * After this constructor the transition must be supplied through setFluxStateTransition before
	 * isValid runs, because isValid dereferences it.
	 */
	public FluxStateTransitionEventValidator() {	
	}
	
	public FluxStateTransitionEventValidator(FluxStateTransitionObservable transition) {
		this.transition = transition;
	}
	
	@Override
	public String isValid(Object value) {
		// Uniqueness is checked only among the owning state's transitions, so two different states
		// may use the same event; the edited transition itself is skipped by identity.
		FluxStateObservable fluxState = transition.getFluxParent();
		for (FluxStateTransitionObservable t : fluxState.getTransitions()) {
			if(t == transition) continue;
			if(Objects.equal(t.getEvent(), value)) {
				
				return "A transition with that event already exists";
			}
		}
		return null;
	}

	public void setFluxStateTransition(
			FluxStateTransitionObservable transition) {
		this.transition = transition;
	}
}
