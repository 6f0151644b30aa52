/*
 * General property section for a selected Flux service: the base section takes its editable
 * properties from a new FluxPropertySource, and the header shows the service name with the Flux
 * icon.
 */
package io.toro.coder.flux.ui.property;

import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.gloop.ui.property.AbstractPropertyGeneralSection;
import io.toro.coder.gloop.ui.property.GloopPropertySource;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;

import org.eclipse.swt.custom.CLabel;

public class FluxPropertySection 
	extends AbstractPropertyGeneralSection<FluxObservable> {
	
	@Override
	protected GloopPropertySource<FluxObservable> makePropertySource() {
		return new FluxPropertySource();
	}

	@Override
	protected void setTitle(CLabel titleLbl, FluxObservable property) {
		titleLbl.setText(property.getName());
		titleLbl.setImage(CoderUIPlugin.getImage(Images.FLUX));
	}
}
