/*
 * Adapts the inherited invoke-Gloop content assist to Flux states. The parent provider builds its
 * usual proposals. Only the InvokeContentProposal ones are kept, and each is wrapped in a
 * FluxStateInvokeActionContentProposal with a resolver, the fixed category and key "invokeGloop",
 * and the constructor's priority.
 */
package io.toro.coder.flux.ui.editor.contentassist;

import io.toro.coder.gloop.core.indexing.GloopResourceMetadataCache;
import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.invoke.InvokeContentProposal;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.invoke.InvokeGloopContentProposalProvider;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.gloop.resolver.GloopResolver;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;

public class FluxStateInvokeGloopActionContentProposalProvider extends InvokeGloopContentProposalProvider {

    private GloopResolver gloopResolver;
    private int priority;

    public FluxStateInvokeGloopActionContentProposalProvider(
	    GloopResourceMetadataCache metadataCache, String integrateInstanceName,
	    int priority) {
	super(metadataCache, integrateInstanceName, priority);
	this.priority = priority;
	// The resolver is built from the same instance name passed to the parent, so wrapped proposals
	// resolve against that instance.
	this.gloopResolver = CoderGloopResolver.from(integrateInstanceName);
    }

    /**
     * The filter drops every other proposal type, so if the parent offers no invoke proposals the
     * result is an empty list.
     */
    @Override
    protected List<ContentProposal> makeProposals(Control control,
	    ISelection selection, Object target) {
	// get default invoke gloop proposals and then transform them into flux action
	// proposals
	return super.makeProposals(control, selection, target)
		.stream()
		.filter(InvokeContentProposal.class::isInstance)
		.map(p -> new FluxStateInvokeActionContentProposal(
			(InvokeContentProposal) p, gloopResolver, "invokeGloop",
			"invokeGloop", priority)).collect(Collectors.toList());
    }

}
