/*
 * Offers a two-step template that adds a transition from a fixed Flux state to another state. The
 * first call to next returns a provider listing the candidate target states. The second call takes
 * the picked state proposal and builds a transition named after that state. It then asks for the
 * transition's event through a dialog and, if one is given, records the transition and runs the
 * add operation through the context's undo manager. getSelection follows the same steps: first the
 * source state, then the new transition.
 */
package io.toro.coder.flux.ui.editor.contentassist;

import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.flux.core.model.builder.TransitionBuilder;
import io.toro.coder.flux.ui.handlers.FluxDialogs;
import io.toro.coder.flux.ui.operations.FluxOperationFactory;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;
import io.toro.coder.ui.contentassist.ContentAssistContext;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.coder.ui.contentassist.ContentProposalProvider;
import io.toro.coder.ui.contentassist.DefaultContentProposal;
import io.toro.coder.ui.contentassist.template.TemplateProposal;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class FluxStateTransitionToTemplateProposal extends DefaultContentProposal implements TemplateProposal {

    private enum Step {
	INIT, SELECT_TO_STATE;
    }

    private Step currentStep = Step.INIT;
    private FluxStateObservable state;
    private List<FluxStateObservable> toStates;
    /**
     * Set only when the event dialog returns a value; stays null otherwise, including when a
     * non-state proposal arrives.
     */
    private FluxStateTransitionObservable newTransition;

    public FluxStateTransitionToTemplateProposal(FluxStateObservable state,
	    List<FluxStateObservable> toStates, String category, int priority) {
	// Label, filter key and content are fixed strings, so this proposal looks the same for every
	// source state.
	super("Transition to", CoderUIPlugin.getImage(Images.FLUX_STATE),
		"Creates a transition to a Flux state", "transition to",
		category, priority, "transition to");
	this.state = Objects.requireNonNull(state, "null state");
	this.toStates = Objects.requireNonNull(toStates, "null toStates");
    }

    @Override
    public Set<ContentProposalProvider> next(
	    ContentAssistContext contentAssistContext,
	    Set<ContentProposalProvider> proposalProviders, ContentProposal proposal) {
	switch (currentStep) {
	case INIT:
	    currentStep = Step.SELECT_TO_STATE;
	    // offer the states to transition to
	    return Collections.singleton(new FluxStateProposalProvider(toStates));
	case SELECT_TO_STATE:
	    if (proposal instanceof FluxStateProposalProvider.FluxStateProposal) {
		FluxStateProposalProvider.FluxStateProposal stateProposal = (FluxStateProposalProvider.FluxStateProposal) proposal;
		// build the transition to pass to the event dialog
		FluxStateTransitionObservable transition = TransitionBuilder
			.newTransition(stateProposal.getFluxState().getName())
			.fluxParent(state).build();
		// The dialog is seeded with the transition's current event; an empty result adds nothing
		// and leaves newTransition null.
		FluxDialogs
			.getEvent(contentAssistContext.getControl().getShell(),
				transition, transition.getEvent())
			.ifPresent(
				event -> {
				    // create new transition and add to state
				    newTransition = transition;
				    transition.setEvent(event);
				    // Going through the undo manager records the added transition as an operation
				    // on the context's undo history.
				    contentAssistContext
					    .getUndoManager()
					    .execute(
						    FluxOperationFactory
							    .createAddTransition(
								    state,
								    transition));
				});
	    }
	    // Every outcome of this step ends the assist with no further providers.
	    return Collections.emptySet();
	}
	return Collections.emptySet();
    }

    @Override
    public ISelection getSelection(ContentAssistContext contentAssistContext) {
	if (currentStep == Step.INIT && state != null) {
	    return new StructuredSelection(state);
	}
	// After the second step the new transition is selected; if none was created this returns null
	// rather than the source state.
	if (currentStep == Step.SELECT_TO_STATE && newTransition != null) {
	    return new StructuredSelection(newTransition);
	}
	return null;
    }

    @Override
    public String getMessage() {
	// The same prompt is returned at both steps.
	return "Choose a Flux state to transition to";
    }

}
