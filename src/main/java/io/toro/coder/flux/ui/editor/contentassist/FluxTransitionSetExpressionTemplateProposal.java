/*
 * Reuses the map-step set-expression template for flux transitions, passing construction straight
 * to the superclass and changing only the selection the proposal reports.
 */
package io.toro.coder.flux.ui.editor.contentassist;

import io.toro.coder.gloop.ui.mapper.GloopContextFactory;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.mapping.MapStepSetExpressionTemplateProposal;
import io.toro.coder.ui.contentassist.ContentAssistContext;
import io.toro.gloop.resolver.GloopResolver;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class FluxTransitionSetExpressionTemplateProposal extends MapStepSetExpressionTemplateProposal {

	public FluxTransitionSetExpressionTemplateProposal(GloopResolver gloopResolver, GloopContextFactory contextFactory, String category, int priority) {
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
