/*
 * General property section for a selected state transition: its properties come from a new
 * FluxStateTransitionPropertySource, and the header shows the transition's event text from
 * FluxUtil.getEvent with the Flux icon.
 */
package io.toro.coder.flux.ui.property;

import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.flux.core.util.FluxUtil;
import io.toro.coder.gloop.ui.property.AbstractPropertyGeneralSection;
import io.toro.coder.gloop.ui.property.GloopPropertySource;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;

import org.eclipse.swt.custom.CLabel;

public class FluxStateTransitionPropertySection 
	extends AbstractPropertyGeneralSection<FluxStateTransitionObservable> {
	
	@Override
	protected GloopPropertySource<FluxStateTransitionObservable> makePropertySource() {
		return new FluxStateTransitionPropertySource();
	}

	@Override
	protected void setTitle(CLabel titleLbl, FluxStateTransitionObservable property) {
		titleLbl.setText(FluxUtil.getEvent(property));
		titleLbl.setImage(CoderUIPlugin.getImage(Images.FLUX));
	}
}
