/*
 * Adapts a structured selection to one of three Flux model types by returning the selection's
 * first element when it is an instance of the requested adapter type. Any other adaptable object,
 * adapter type or mismatch yields null. The adapter list tells the platform which types this
 * factory can supply.
 */
package io.toro.coder.flux.ui.property;

import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.fluxengine.model.FluxStateTransition;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.jface.viewers.IStructuredSelection;

public class FluxAdapterFactory 
	implements IAdapterFactory {

	private static final Class<?>[] adapterList = new Class[]{
			FluxObservable.class,
			FluxStateObservable.class,
			FluxStateTransition.class
	};
	
	@SuppressWarnings("unchecked")
	@Override
	public <T extends Object> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		// Only the first element is inspected and any further selected elements are ignored. An
		// empty selection gives a null first element, which fails every instanceof check and falls
		// through to null.
		if(adaptableObject instanceof IStructuredSelection) {
			IStructuredSelection selection = (IStructuredSelection) adaptableObject;
			if((selection.getFirstElement() instanceof FluxObservable) 
					&& adapterType == FluxObservable.class) {
				return (T)selection.getFirstElement();
			}
			else if((selection.getFirstElement() instanceof FluxStateObservable) 
					&& adapterType == FluxStateObservable.class) {
				return (T)selection.getFirstElement();
			}
			else if((selection.getFirstElement() instanceof FluxStateTransition) 
					&& adapterType == FluxStateTransition.class) {
				return (T)selection.getFirstElement();
			}
		}
		return null;
	}

	@Override
	public Class<?>[] getAdapterList() {
		return adapterList;
	}
	
}
