/*
 * Runs a content-assist template that sets an expression on a property of the action step behind a
 * Flux state. apply adapts the state to its step and builds the mapper context before deferring to
 * the inherited apply. next then moves currentStep from INIT through SELECT_IO to SELECT_TARGET.
 * It first offers an input/output chooser, then the properties of the chosen side, and finally
 * passes the picked path and side to the inherited addSetStep. getParentStep and getMaplines
 * expose that step and the lines chosen in SELECT_IO to the base class.
 */
package io.toro.coder.flux.ui.editor.contentassist;

import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.gloop.core.model.AbstractContextEditingStepObservable;
import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.model.InvokeStepObservable;
import io.toro.coder.gloop.core.model.MapStepObservable;
import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.util.GloopUtil;
import io.toro.coder.gloop.ui.mapper.GloopContextFactory;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.fork.PropertyContentProposal;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.mapping.AbstractSetExpressionTemplateProposal;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.mapping.GloopPropertyMappingContentProposalProvider;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.mapping.SelectIOContentProposalProvider;
import io.toro.coder.ui.contentassist.ContentAssistContext;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.coder.ui.contentassist.ContentProposalProvider;
import io.toro.gloop.resolver.GloopResolver;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class FluxStateSetExpressionTemplateProposal extends AbstractSetExpressionTemplateProposal {

    private enum Step {
	INIT, SELECT_IO, SELECT_TARGET;
    }

    private Step currentStep = Step.INIT;
    private FluxStateObservable state;
    private StepObservable<?> actionStep;
    private List<MaplineStepObservable<?>> mapLines;
    private boolean input = true;
    private boolean showInput = true;

    public FluxStateSetExpressionTemplateProposal(GloopResolver gloopResolver,
	    GloopContextFactory contextFactory, String category, int priority) {
	super(category, priority, gloopResolver, contextFactory);
    }

    @Override
    protected AbstractContextEditingStepObservable<?> getParentStep() {
	// Null before apply has seen a Flux state; a step that is not context-editing makes this cast
	// throw ClassCastException.
	return (AbstractContextEditingStepObservable<?>) actionStep;
    }

    @Override
    protected List<MaplineStepObservable<?>> getMaplines() {
	// Null until SELECT_IO has picked the step's input or output lines.
	return mapLines;
    }

    @Override
    public ISelection apply(ContentAssistContext contentAssistContext) {
	Object target = contentAssistContext.getTarget();
	if (target instanceof FluxStateObservable) {
	    state = (FluxStateObservable) target;
	    actionStep = (StepObservable<?>) state.getAdapter(StepObservable.class);
	    context = contextFactory.makeContext(actionStep);

	    // map steps skip the input/output choice
	    if (actionStep instanceof MapStepObservable) {
		// Starting at SELECT_IO means the first call to next reads the side from whatever proposal
		// it is given.
		currentStep = Step.SELECT_IO;
	    }

	    // if we should not show input then skip the input/output choice
	    if (!showInput) {
		currentStep = Step.SELECT_IO;
	    }
	}
	// The base apply runs for any target, including non-state ones, which leave the fields above
	// unset.
	return super.apply(contentAssistContext);
    }

    @Override
    public Set<ContentProposalProvider> next(
	    ContentAssistContext contentAssistContext,
	    Set<ContentProposalProvider> proposalProviders, ContentProposal proposal) {
	switch (currentStep) {
	case INIT:
	    currentStep = Step.SELECT_IO;
	    // apply select input/output proposal
	    return Collections.singleton(new SelectIOContentProposalProvider());
	case SELECT_IO:
	    currentStep = Step.SELECT_TARGET;
	    // Only a key equal to the INPUT line name, ignoring case, selects the input side; any
	    // other key selects output.
	    input = SelectIOContentProposalProvider.InvokeStepLine.INPUT.toString().equalsIgnoreCase(
		    proposal.getKey());
	    // The lines come from GloopUtil for either step type, while the model below depends on
	    // whether the step is invoke or map.
	    mapLines = input ? GloopUtil.getInputLines(actionStep) : GloopUtil
		    .getOutputLines(actionStep);
	    return Collections
		    .singleton(new GloopPropertyMappingContentProposalProvider(
			    gloopResolver, null, getModel(input)));
	case SELECT_TARGET:
	    if (proposal instanceof PropertyContentProposal) {
		String toPath = ((PropertyContentProposal) proposal)
			.getGloopObject().getPath(false);
		// A proposal that is not a property adds nothing, and either way the assist ends here.
		addSetStep(contentAssistContext, toPath, input);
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
	case SELECT_TARGET:
	    return "Choose a property to set the expression on";
	case INIT:
	default:
	    return "";
	}
    }

    /**
     * Takes effect only at the next apply, since that is where the chooser is skipped.
     */
    public void setShowInput(boolean showInput) {
	this.showInput = showInput;
    }

    /**
     * For an invoke step, the input side is the step's own input model and the output side is
     * context[1]. A map step uses context[1] for either side, and any other step yields null.
     */
    private GloopModelObservable getModel(boolean input) {
	GloopModelObservable model = null;
	if (actionStep instanceof InvokeStepObservable) {
	    InvokeStepObservable<?> invokeStep = (InvokeStepObservable<?>) actionStep;
	    if (input) {
		model = invokeStep.getInputModel();
	    } else {
		model = context[1];
	    }
	} else if (actionStep instanceof MapStepObservable) {
	    model = context[1];
	}
	return model;
    }
}
