/*
 * Lets the platform obtain a flux editor's outline page through the adapter mechanism, handing
 * back the page the editor already holds.
 */
package io.toro.coder.flux.ui.editor.outline;

import io.toro.coder.flux.ui.editor.FluxEditor;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public class FluxContentOutlineAdapterFactory implements IAdapterFactory {

	private static final Class<?>[] ADAPTER_LIST = new Class<?>[] {IContentOutlinePage.class};
	
	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		// Any other adapter type or adaptable object yields null.
		if (adapterType == IContentOutlinePage.class && adaptableObject instanceof FluxEditor) {
			return adapterType.cast(((FluxEditor)adaptableObject).getContentOutline());
		}
		return null;
	}

	@Override
	public Class<?>[] getAdapterList() {
		return ADAPTER_LIST;
	}

}
