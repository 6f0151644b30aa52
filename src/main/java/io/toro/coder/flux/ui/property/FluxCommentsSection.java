/*
 * Comments section for a selected Flux service: it binds to the "comments" property, titles itself
 * with the service name and the Flux icon, and allows editing only when the service is not
 * read-only.
 */
package io.toro.coder.flux.ui.property;

import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.gloop.ui.property.AbstractPropertyCommentsSection;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;

import org.eclipse.swt.custom.CLabel;

public class FluxCommentsSection 
	extends AbstractPropertyCommentsSection<FluxObservable> {

	public FluxCommentsSection() {
		// Uses the same key as the comments descriptor in FluxPropertySource.
		setProperyName("comments");
	}
	
	@Override
	protected void setTitle(CLabel titleLbl, FluxObservable property) {
		titleLbl.setText(property.getName());
		titleLbl.setImage(CoderUIPlugin.getImage(Images.FLUX));
	}
	
	@Override
	protected boolean isModifiable(FluxObservable property) {
		return !property.isReadOnly();
	}
}
