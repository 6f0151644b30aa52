/*
 * Chooses the content-assist templates for a selected flux element from its kind and from which
 * input and output models have properties. A transition gets map and set-expression templates
 * after its destination state is looked up by name. A state gets them according to its adapted
 * step type, then a transition template listing unlinked states. Any other target yields an empty
 * list.
 */
package io.toro.coder.flux.ui.editor.contentassist;

import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.gloop.core.model.AbstractContextEditingStepObservable;
import io.toro.coder.gloop.core.model.GloovyStepObservable;
import io.toro.coder.gloop.core.model.InvokeStepObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.ui.mapper.GloopContextFactory;
import io.toro.coder.ui.contentassist.template.TemplateProposal;
import io.toro.coder.ui.contentassist.template.TemplateProposalProvider;
import io.toro.gloop.resolver.GloopResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;

public class FluxTemplateContentProposalProvider extends TemplateProposalProvider {
	/**
	 * Category handed to every proposal created here.
	 */
	public static final String CATEGORY = "fluxTemplate";
	
	private final GloopResolver gloopResolver;
	private final GloopContextFactory contextFactory;
	private final int priority;
	
	public FluxTemplateContentProposalProvider(GloopResolver gloopResolver, GloopContextFactory contextFactory, int priority) {
		// Both collaborators are rejected early when null, since the map and set-expression
		// templates are built with them.
		this.gloopResolver = Objects.requireNonNull(gloopResolver, "null gloopResolver");
		this.contextFactory = Objects.requireNonNull(contextFactory, "null contextFactory");
		this.priority = priority;
	}
	
	@Override
	protected List<TemplateProposal> makeTemplates(Control control, ISelection selection, Object target) {
		List<TemplateProposal> templates = new ArrayList<>();
		
		if(target instanceof FluxStateTransitionObservable) {
			FluxStateTransitionObservable transition = (FluxStateTransitionObservable)target;
			FluxStateObservable fromState = transition.getFluxParent();
			FluxObservable flux = fromState.getFluxParent();
			// If no state has the transition's target name, toState stays null.
			FluxStateObservable toState = flux.getStates().stream()
				.filter(s -> Objects.equals(s.getName(), transition.getTo()))
				.findFirst().orElse(null);
			
			// && binds tighter than ||, so any flux input or output properties offer the map
			// template even when no destination state is found.
			if(toState != null && !fromState.getOutput().getProperties().isEmpty() && !toState.getInput().getProperties().isEmpty() || !flux.getInput().getProperties().isEmpty() || !flux.getOutput().getProperties().isEmpty()) {
				templates.add(new FluxTransitionMapPropertyTemplateProposal(gloopResolver, contextFactory, CATEGORY, priority));
			}
			if(toState != null && (!toState.getInput().getProperties().isEmpty() || !flux.getInput().getProperties().isEmpty() || !flux.getOutput().getProperties().isEmpty())) {
				templates.add(new FluxTransitionSetExpressionTemplateProposal(gloopResolver, contextFactory, CATEGORY, priority));
			}
		}else if(target instanceof FluxStateObservable) {
			FluxStateObservable state = (FluxStateObservable)target;
			FluxObservable flux = state.getFluxParent();
			StepObservable<?> step = (StepObservable<?>)state.getAdapter(StepObservable.class);
			// Only context-editing steps other than Gloovy steps get map and set-expression
			// templates.
			if(step instanceof AbstractContextEditingStepObservable && !(step instanceof GloovyStepObservable)) {
				if(step instanceof InvokeStepObservable) {
					InvokeStepObservable<?> invokeStep = (InvokeStepObservable<?>)step;
				
					// Input mapping needs state or flux input properties plus an invoked input
					// model with properties; output mapping needs only invoked output properties.
					boolean canMapInput = (!state.getInput().getProperties().isEmpty() || !flux.getInput().getProperties().isEmpty()) && !invokeStep.getInputModel().getProperties().isEmpty();
					boolean canMapOutput = !invokeStep.getOutputModel().getProperties().isEmpty();
					if(canMapInput || canMapOutput) {
						FluxStateMapPropertyTemplateProposal mapTemplate = new FluxStateMapPropertyTemplateProposal(gloopResolver, contextFactory, CATEGORY, priority);
						mapTemplate.setShowInput(canMapInput);
						mapTemplate.setShowOutput(canMapOutput);
						templates.add(mapTemplate);
					}
					
					FluxStateSetExpressionTemplateProposal setExpressionProposal = new FluxStateSetExpressionTemplateProposal(gloopResolver, contextFactory, CATEGORY, priority);
					// Invoke steps always get the set-expression template, with its input side
					// hidden when the invoked step takes no input properties.
					if(invokeStep.getInputModel().getProperties().isEmpty()) {
						setExpressionProposal.setShowInput(false);
					}
					templates.add(setExpressionProposal);
				}else {
					if(!state.getInput().getProperties().isEmpty() || !flux.getInput().getProperties().isEmpty()) {
						templates.add(new FluxStateMapPropertyTemplateProposal(gloopResolver, contextFactory, CATEGORY, priority));
					}
					templates.add(new FluxStateSetExpressionTemplateProposal(gloopResolver, contextFactory, CATEGORY, priority));
				}
			}
			
			// Runs for every state target, whatever its step type.
			makeStateTransitionProposal(templates, state);
		}
		
		return templates;
	}

	/**
	 * Matching is by name, so the state itself is a candidate unless it has a self-transition;
	 * nothing is added once every state is already a target.
	 */
	private void makeStateTransitionProposal(List<TemplateProposal> templates, FluxStateObservable state) {
		// states the given state has no transition to yet
		List<FluxStateObservable> toStates = state.getFluxParent().getStates().stream().filter(s -> state.getTransitions().stream().noneMatch(transition -> Objects.equals(s.getName(), transition.getTo()))).collect(Collectors.toList());
		if(!toStates.isEmpty()) {
			templates.add(new FluxStateTransitionToTemplateProposal(state, toStates, CATEGORY, priority));
		}
	}

}
