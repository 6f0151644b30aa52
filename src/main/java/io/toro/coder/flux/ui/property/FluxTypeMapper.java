/*
 * Maps a property-sheet selection to the model class whose tabs should be shown, so the tabbed
 * property framework can pick sections by type. Only the first selected element is checked, and
 * anything unmatched falls back to the framework's default mapping.
 */
package io.toro.coder.flux.ui.property;

import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.model.FluxStateTransitionObservable;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.views.properties.tabbed.AbstractTypeMapper;

public class FluxTypeMapper extends AbstractTypeMapper {
	@Override public Class<?> mapType(Object object) {
		if (object instanceof IStructuredSelection) {
			IStructuredSelection selection = (IStructuredSelection) object;
			
			Object element = selection.getFirstElement();
			// The checks run in this order, and the first match wins.
			if (element instanceof FluxObservable) {
				return FluxObservable.class;
			
			} else if (element instanceof FluxStateObservable) {
				return FluxStateObservable.class;
				
		    } else if (element instanceof FluxStateTransitionObservable) {
				return FluxStateTransitionObservable.class;
		    }
		}
		
		return super.mapType(object);
	}
}
