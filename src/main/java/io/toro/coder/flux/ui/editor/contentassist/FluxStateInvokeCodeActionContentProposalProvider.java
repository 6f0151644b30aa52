/*
 * Reuses the inherited invoke-code proposals for flux states. Each InvokeContentProposal is
 * wrapped so that applying it sets an invoke step as a state's action, and any other proposal kind
 * is dropped.
 */
package io.toro.coder.flux.ui.editor.contentassist;

import io.toro.coder.gloop.core.indexing.GloopResourceMetadataCache;
import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.invoke.InvokeCodeContentProposalProvider;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.invoke.InvokeContentProposal;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.gloop.resolver.GloopResolver;

import java.util.List;
import java.util.stream.Collectors;

public class FluxStateInvokeCodeActionContentProposalProvider extends InvokeCodeContentProposalProvider {
	private GloopResolver gloopResolver;
	private int priority;

	public FluxStateInvokeCodeActionContentProposalProvider(GloopResourceMetadataCache metadataCache,
			String integrateInstanceName, int priority) {
		super(metadataCache, integrateInstanceName, priority);
		this.priority = priority;

		// This resolver, built from the instance name, is passed to every wrapper for creating
		// actions.
		this.gloopResolver = CoderGloopResolver.from(integrateInstanceName);
	}

	@Override
	protected List<ContentProposal> makeProposals() {
		// Wrappers use "invokeCode" as both the action type and the category, and they use the
		// priority given to the constructor.
		return super.makeProposals().stream().filter(InvokeContentProposal.class::isInstance)
				.map(proposal -> new FluxStateInvokeActionContentProposal((InvokeContentProposal<?>) proposal,
						gloopResolver, "invokeCode", "invokeCode", priority))
				.collect(Collectors.toList());
	}
}
