/*
 * Supplies the input and output models of the currently selected flux or flux state, and tells
 * listeners when setSelection replaces the selection. The state check runs first, so an object
 * matching both types is treated as a state. Any other selection yields null models and a generic
 * name. Listeners are kept in insertion order, and adding one twice has no effect.
 */
package io.toro.coder.flux.ui.editor;

import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.ui.serviceviewer.GloopInputOutputProvider;

import java.util.LinkedHashSet;
import java.util.Set;

public class FluxIOProvider implements GloopInputOutputProvider {

	private Object selection;
	private Set<InputOutputChangedListener> listeners;
	
	public FluxIOProvider(final Object selection) {
		this.selection = selection;
		this.listeners = new LinkedHashSet<>();
	}
	
	public void setSelection(final Object selection) {
		this.selection = selection;
		// The field is set before notifying, so listeners that call getInput read the new
		// selection. They are notified even when the new selection equals the old.
		this.listeners.forEach((l) -> l.changed());
	}
	
	@Override
	public GloopModelObservable getInput() {
		if (selection instanceof FluxStateObservable)
			return ((FluxStateObservable)this.selection).getInput();
		else if(selection instanceof FluxObservable)
			return ((FluxObservable)this.selection).getInput();
		return null;
	}

	@Override
	public GloopModelObservable getOutput() {
		if (selection instanceof FluxStateObservable)
			return ((FluxStateObservable)this.selection).getOutput();
		else if(selection instanceof FluxObservable)
			return ((FluxObservable)this.selection).getOutput();
		return null;
	}

	@Override
	public String getName() {
		if (selection instanceof FluxStateObservable)
			return "State Input/Output";
		else if(selection instanceof FluxObservable)
			return "Flux Input/Output";
		return "Input/Output";
	}

	@Override
	public void addIOChangedListener(final InputOutputChangedListener listener) {
		this.listeners.add(listener);
	}

	@Override
	public void removeIOChangedListener(final InputOutputChangedListener listener) {
		this.listeners.remove(listener);
	}

}
