/*
 * Offers the map and gloovy state-action proposals. For a state whose action adapts to a gloovy
 * step, only the map proposal is offered; for a map step, only the gloovy one. Any other state,
 * and any other target, gets both proposals.
 */
package io.toro.coder.flux.ui.editor.contentassist;

import com.google.common.collect.ImmutableList;

import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.gloop.core.model.GloovyStepObservable;
import io.toro.coder.gloop.core.model.MapStepObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.coder.ui.contentassist.ContentProposalListener;
import io.toro.coder.ui.contentassist.ContentProposalProvider;
import io.toro.gloop.resolver.GloopResolver;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;

public class FluxStateActionContentProposalProvider implements ContentProposalProvider {
	public static final String CATEGORY = "fluxStateActionProposals";

	private List<ContentProposal> proposals;
	
	public FluxStateActionContentProposalProvider(GloopResolver gloopResolver, int priority) {
		// The list's order matters, because getProposals picks entries by index: 0 is map and 1 is
		// gloovy.
		this.proposals = ImmutableList.of(
			new FluxStateActionContentProposal(gloopResolver, "map", CATEGORY, priority),
			new FluxStateActionContentProposal(gloopResolver, "gloovy", CATEGORY, priority)
		);
	}
	
	@Override
	public void getProposals(Control control, ISelection selection, Object target, ContentProposalListener proposalListener) {
		if (target instanceof FluxStateObservable) {
			// The adapted result is null when the state cannot be adapted, which falls through to
			// offering both proposals.
			StepObservable<?> action = Adapters.adapt(target, StepObservable.class);
			if (action instanceof GloovyStepObservable) {
				proposalListener.accept(Collections.singletonList(proposals.get(0)));
			} else if (action instanceof MapStepObservable) {
				proposalListener.accept(Collections.singletonList(proposals.get(1)));
			} else {
				proposalListener.accept(proposals);
			}
		} else {
			proposalListener.accept(proposals);
		}
	}
}
