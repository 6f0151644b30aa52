/*
 * Adapts a Gloop object to GloopInputOutputProvider by walking up to its root model. A flux
 * context root gives a FluxIOProvider over its flux, and a flux-state context root gives one over
 * its state. Any other root, object or adapter type gives null. Each successful call builds a new
 * provider.
 */
package io.toro.coder.flux.ui.editor;

import io.toro.coder.flux.core.model.FluxContextObservable;
import io.toro.coder.flux.core.model.FluxStateContextObservable;
import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.model.GloopObjectObservable;
import io.toro.coder.gloop.core.util.GloopUtil;
import io.toro.coder.gloop.ui.serviceviewer.GloopInputOutputProvider;

import org.eclipse.core.runtime.IAdapterFactory;

public class FluxIOProviderAdapter implements IAdapterFactory {
	
	/**
	 * The only adapter type this factory answers; getAdapterList returns this array itself.
	 */
	public static Class<?>[] ADAPTER_LIST = new Class<?>[] { 
			GloopInputOutputProvider.class };
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(final Object adaptableObject, final Class<T> adapterType) {
		if ((adaptableObject instanceof GloopObjectObservable) && (adapterType == GloopInputOutputProvider.class)) {
			GloopModelObservable rootModel = GloopUtil.getRootModel((GloopObjectObservable)adaptableObject);
			if (rootModel instanceof FluxContextObservable)
				return (T)new FluxIOProvider(((FluxContextObservable)rootModel).getFlux());
			if (rootModel instanceof FluxStateContextObservable)
				return (T)new FluxIOProvider(((FluxStateContextObservable)rootModel).getFluxState());
		}
		return null;
	}
	
	@Override
	public Class<?>[] getAdapterList() {
		return ADAPTER_LIST;
	}

}
