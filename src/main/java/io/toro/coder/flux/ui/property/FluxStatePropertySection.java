/*
 * General property section for a selected Flux state: its properties come from a new
 * FluxStatePropertySource, and the header shows the state's display name with the state icon.
 */
package io.toro.coder.flux.ui.property;

import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.gloop.ui.property.AbstractPropertyGeneralSection;
import io.toro.coder.gloop.ui.property.GloopPropertySource;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;

import org.eclipse.swt.custom.CLabel;

public class FluxStatePropertySection 
	extends AbstractPropertyGeneralSection<FluxStateObservable> {

	@Override
	protected GloopPropertySource<FluxStateObservable> makePropertySource() {
		return new FluxStatePropertySource();
	}

	@Override
	protected void setTitle(CLabel titleLbl, FluxStateObservable property) {
		titleLbl.setText(property.getDisplayName());
		titleLbl.setImage(CoderUIPlugin.getImage(Images.FLUX_STATE));
	}
}
