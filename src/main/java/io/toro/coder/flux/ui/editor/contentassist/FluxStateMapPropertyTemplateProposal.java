/*
 * Drives a multi-step content-assist template that adds a mapline to the action step behind a Flux
 * state. apply records the state, adapts it to its step and builds the mapper context. next is
 * then called once per user choice and moves currentStep from INIT through SELECT_IO and
 * SELECT_FROM to SELECT_TO. Each call returns the provider for the following choice, or an empty
 * set to finish. The stored from path and the chosen to path go to the inherited addMapLine, and
 * getMessage prompts for the pending choice. Map steps, and cases where a side is hidden, start at
 * SELECT_IO, so they never show the input/output chooser.
 */
package io.toro.coder.flux.ui.editor.contentassist;

import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.gloop.core.model.GloopObjectObservable;
import io.toro.coder.gloop.core.model.GloopPropertyObservable;
import io.toro.coder.gloop.core.model.InvokeStepObservable;
import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.core.model.MapStepObservable;
import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.util.GloopUtil;
import io.toro.coder.gloop.ui.mapper.GloopContextFactory;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.fork.PropertyContentProposal;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.mapping.AbstractMapPropertyTemplateProposal;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.mapping.GloopPropertyMappingContentProposalProvider;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.mapping.SelectIOContentProposalProvider;
import io.toro.coder.ui.contentassist.ContentAssistContext;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.coder.ui.contentassist.ContentProposalProvider;
import io.toro.gloop.resolver.GloopResolver;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class FluxStateMapPropertyTemplateProposal extends AbstractMapPropertyTemplateProposal {

    /**
     * Names the choice the next call to next will consume; each case in next advances to the
     * following value.
     */
    private enum Step {
	INIT, SELECT_IO, SELECT_FROM, SELECT_TO;
    }

    private Step currentStep = Step.INIT;
    private FluxStateObservable state;
    private List<MaplineStepObservable<?>> mapLines;
    /**
     * True when the mapping works on the invoke step's input side; set in SELECT_IO before the
     * models are chosen.
     */
    private boolean input = true;
    private GloopContextFactory contextFactory;
    private StepObservable<?> actionStep;
    // default both on
    private boolean showInput = true;
    private boolean showOutput = true;
    /**
     * Stays true unless the INIT case has returned the chooser, so SELECT_IO knows whether the
     * incoming proposal carries an input/output choice; when skipped, the side comes from
     * showInput instead.
     */
    private boolean ioSelectionSkipped = true;

    public FluxStateMapPropertyTemplateProposal(GloopResolver gloopResolver,
	    GloopContextFactory contextFactory, String category, int priority) {
	super(category, priority, gloopResolver);
	this.contextFactory = Objects.requireNonNull(contextFactory,
		"null contextFactory");
    }

    @Override
    public ISelection apply(ContentAssistContext contentAssistContext) {
	Object target = contentAssistContext.getTarget();
	if (target instanceof FluxStateObservable) {
	    state = (FluxStateObservable) target;
	    // Only invoke and map steps get models in initializeIOModels; any other step type leaves
	    // the models and mapLines as they were.
	    actionStep = (StepObservable<?>) state.getAdapter(StepObservable.class);
	    context = contextFactory.makeContext(actionStep);

	    // map steps skip the input/output choice
	    if (actionStep instanceof MapStepObservable) {
		currentStep = Step.SELECT_IO;
	    }

	    // if we are instructed not to show input or output then skip the
	    // input/output choice
	    if (!showInput || !showOutput) {
		currentStep = Step.SELECT_IO;
	    }

	    // this template can only be applied to a Flux state
	    return new StructuredSelection(state);
	}
	// A target that is not a Flux state gets no selection, and the fields keep their previous
	// values.
	return null;
    }

    @Override
    public Set<ContentProposalProvider> next(
	    ContentAssistContext contentAssistContext,
	    Set<ContentProposalProvider> proposalProviders, ContentProposal proposal) {
	switch (currentStep) {
	case INIT:
	    currentStep = Step.SELECT_IO;
	    // apply select input/output proposal
	    ioSelectionSkipped = false;
	    return Collections
		    .singleton(new SelectIOContentProposalProvider(showInput,
			    showOutput));
	case SELECT_IO:
	    currentStep = Step.SELECT_FROM;

	    if (!ioSelectionSkipped) {
		// The chooser's proposal key is compared with the INPUT line name, ignoring case; any
		// other key selects the output side.
		input = SelectIOContentProposalProvider.InvokeStepLine.INPUT.toString().equalsIgnoreCase(
			proposal.getKey());
	    } else {
		input = showInput;
	    }

	    initializeIOModels(input);
	    // we cannot map anything if there is no input or output model, so
	    // return no proposals
	    if (inputModel == null || outputModel == null) {
		return Collections.emptySet();
	    }
	    return Collections
		    .singleton(new GloopPropertyMappingContentProposalProvider(
			    gloopResolver, null, inputModel));
	case SELECT_FROM:
	    // make sure that a PropertyContentProposal has been selected
	    if (proposal instanceof PropertyContentProposal) {
		currentStep = Step.SELECT_TO;
		// The path is looked up again in inputModel, so the provider for the target side receives
		// the property observable from the model being mapped.
		fromPath = ((PropertyContentProposal) proposal).getGloopObject()
			.getPath(false);
		// get the from GloopObject from the model based on selected
		// from
		// path
		Optional<GloopPropertyObservable> fromGloopObject = GloopUtil.findPropertyByPath(
			gloopResolver, inputModel, fromPath);
		// If the path does not resolve, currentStep has already moved to SELECT_TO but the empty
		// set below ends the assist.
		if (fromGloopObject.isPresent()) {
		    // return a proposal provider with the outputModel and
		    // selected from value
		    return Collections
			    .singleton(new GloopPropertyMappingContentProposalProvider(
				    gloopResolver, (GloopObjectObservable) fromGloopObject.get(),
				    outputModel));
		}
	    }
	    // Also reached when the chosen proposal is not a property, in which case currentStep stays
	    // at SELECT_FROM.
	    return Collections.emptySet();
	case SELECT_TO:
	    // if the current selected property is a property, add the mapline
	    // and return no further proposals
	    if (proposal instanceof PropertyContentProposal) {
		toPath = ((PropertyContentProposal) proposal).getGloopObject()
			.getPath(false);
		// fromPath still holds the value stored by the previous call, so SELECT_FROM must have run
		// on this instance first.
		addMapLine(contentAssistContext, fromPath, toPath);
	    }
	    // no further proposals exist
	    return Collections.emptySet();
	}
	return Collections.emptySet();
    }

    @Override
    public ISelection getSelection(ContentAssistContext contentAssistContext) {
	if (state != null) {
	    return new StructuredSelection(state);
	}
	return null;
    }

    @Override
    public String getMessage() {
	switch (currentStep) {
	case SELECT_IO:
	    return "Choose an input or output property";
	case SELECT_FROM:
	    return "Choose a property to map";
	case SELECT_TO:
	    return "Choose a property to map to ";
	case INIT:
	default:
	    return "";
	}
    }

    @Override
    public InvokeableObservable<?> getParentStep() {
	return null;
    }

    /**
     * Null until SELECT_IO has run initializeIOModels for an invoke or map step.
     */
    @Override
    public List<MaplineStepObservable<?>> getMaplines() {
	return mapLines;
    }

    public void setShowInput(boolean showInput) {
	this.showInput = showInput;
    }

    public void setShowOutput(boolean showOutput) {
	this.showOutput = showOutput;
    }

    /**
     * For an invoke step's input side, context[0] maps onto the step's input model with its input
     * lines. For its output side, the step's output model maps onto context[1] with its output
     * lines. A map step maps context[0] onto context[1] with its input lines whichever side was
     * chosen.
     */
    private void initializeIOModels(boolean input) {
	if (actionStep instanceof InvokeStepObservable) {
	    InvokeStepObservable<?> invokeStep = (InvokeStepObservable<?>) actionStep;
	    if (input) {
		inputModel = context[0];
		outputModel = invokeStep.getInputModel();
		mapLines = invokeStep.getInputLines();
	    } else {
		inputModel = invokeStep.getOutputModel();
		outputModel = context[1];
		mapLines = invokeStep.getOutputLines();
	    }
	} else if (actionStep instanceof MapStepObservable) {
	    inputModel = context[0];
	    outputModel = context[1];
	    mapLines = GloopUtil.getInputLines(actionStep);
	}
    }
}
