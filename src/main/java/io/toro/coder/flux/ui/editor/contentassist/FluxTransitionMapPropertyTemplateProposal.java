/*
 * Reuses the map-step property-mapping template for flux transitions, passing construction
 * straight to the superclass and changing only the selection the proposal reports.
 */
package io.toro.coder.flux.ui.editor.contentassist;

import io.toro.coder.gloop.ui.mapper.GloopContextFactory;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.mapping.MapStepMapPropertyTemplateProposal;
import io.toro.coder.ui.contentassist.ContentAssistContext;
import io.toro.gloop.resolver.GloopResolver;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class FluxTransitionMapPropertyTemplateProposal extends MapStepMapPropertyTemplateProposal {

	public FluxTransitionMapPropertyTemplateProposal(GloopResolver gloopResolver, GloopContextFactory contextFactory, String category, int priority) {
		super(gloopResolver, contextFactory, category, priority);
	}
	
	/**
	 * Wraps the parent step in a single-element structured selection, and returns null while no
	 * parent step is set.
	 */
	public ISelection getSelection(ContentAssistContext contentAssistContext) {
		if(getParentStep() != null) {
			return new StructuredSelection(getParentStep());
		}else {
			return null;
		}
	}

}
