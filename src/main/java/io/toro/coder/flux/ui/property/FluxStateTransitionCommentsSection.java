/*
 * Comments section for a selected state transition. The header shows the transition's event text
 * from FluxUtil.getEvent with the Flux icon, and comments can be edited only when the transition
 * is not read-only.
 */
package io.toro.coder.flux.ui.property;

import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.flux.core.util.FluxUtil;
import io.toro.coder.gloop.ui.property.AbstractPropertyCommentsSection;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;

import org.eclipse.swt.custom.CLabel;

public class FluxStateTransitionCommentsSection 
	extends AbstractPropertyCommentsSection<FluxStateTransitionObservable> {

	@Override
	protected void setTitle(CLabel titleLbl, FluxStateTransitionObservable property) {
		titleLbl.setText(FluxUtil.getEvent(property));
		titleLbl.setImage(CoderUIPlugin.getImage(Images.FLUX));
	}
	
	@Override
	protected boolean isModifiable(FluxStateTransitionObservable property) {
		return !property.isReadOnly();
	}
}
