/*
 * Wraps an invoke proposal so that choosing it sets a flux state's action to an invoke step. The
 * label, image, information and keys all come from the wrapped proposal; apply is inherited.
 */
package io.toro.coder.flux.ui.editor.contentassist;

import io.toro.coder.gloop.core.util.GloopUtil;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.invoke.InvokeContentProposal;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.contextediting.AbstractContextEditingStep;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

public class FluxStateInvokeActionContentProposal extends FluxStateActionContentProposal {
	private InvokeContentProposal<?> delegate;
	
	public FluxStateInvokeActionContentProposal(InvokeContentProposal<?> delegate, GloopResolver gloopResolver, String actionType, String category, int priority) {
		super(gloopResolver, actionType, category, priority);
		this.delegate = delegate;
	}

	@Override
	public AbstractContextEditingStep makeStep() {
		// Builds the step from the wrapped proposal's metadata, replacing the base class's map and
		// gloovy choice.
		return GloopUtil.convertToInvokeStep(delegate.getMetadata());
	}

	@Override
	public StyledString getLabel() {
		return delegate.getLabel();
	}

	@Override
	public Image getImage() {
		return delegate.getImage();
	}

	@Override
	public String getInformation() {
		return delegate.getInformation();
	}

	@Override
	public String getKey() {
		return delegate.getKey();
	}

	@Override
	public String getSortKey() {
		return delegate.getSortKey();
	}
}
