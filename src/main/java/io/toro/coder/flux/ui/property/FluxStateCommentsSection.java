/*
 * Comments section for a selected Flux state, bound to its "comments" property. The header shows
 * the state's display name rather than its unique name, with the state icon, and editing is
 * allowed only while the state is not read-only.
 */
package io.toro.coder.flux.ui.property;

import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.gloop.ui.property.AbstractPropertyCommentsSection;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;

import org.eclipse.swt.custom.CLabel;

public class FluxStateCommentsSection 
	extends AbstractPropertyCommentsSection<FluxStateObservable> {

	public FluxStateCommentsSection() {
		setProperyName("comments");
	}
	
	@Override
	protected void setTitle(CLabel titleLbl, FluxStateObservable property) {
		titleLbl.setText(property.getDisplayName());
		titleLbl.setImage(CoderUIPlugin.getImage(Images.FLUX_STATE));
	}
	
	@Override
	protected boolean isModifiable(FluxStateObservable property) {
		return !property.isReadOnly();
	}
}
