/*
 * Cell editor validator that rejects a state name already used by another state of the same Flux
 * service. It returns an error message for a duplicate, or null when the name is free.
 */
package io.toro.coder.flux.ui.property;

import com.google.common.base.Objects;

import io.toro.coder.flux.core.model.FluxStateObservable;

import org.eclipse.jface.viewers.ICellEditorValidator;

public class FluxStateNameValidator 
	implements ICellEditorValidator {

	private FluxStateObservable fluxState;

	/**
	 * After this constructor the state must be supplied through setFluxState before isValid runs,
	 * because isValid dereferences it.
	 */
	public FluxStateNameValidator() {}
	
	public FluxStateNameValidator(FluxStateObservable fluxState) {
		this.fluxState = fluxState;
	}

	@Override
	public String isValid(Object value) {
		for (FluxStateObservable s : fluxState.getFluxParent().getStates()) {
			// Identity comparison skips the state being edited, so keeping its current name stays
			// valid.
			if(s == fluxState) continue;
			if(Objects.equal(s.getName(), value)) {
				return "A state with that name already exists";
			}
		}
		return null;
	}

	public void setFluxState(FluxStateObservable fluxState) {
		this.fluxState = fluxState;
	}
}
