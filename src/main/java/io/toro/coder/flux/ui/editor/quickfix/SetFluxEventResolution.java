/*
 * Quick fix that adds a new set line assigning $fluxEvent to the output lines of a named state's
 * action. It builds a set step with an empty expression, lets the user fill it in through the
 * set-step expression dialog, copies the dialog's expression, evaluate flag and priority onto it,
 * and adds it through an undoable operation. Cancelling the dialog leaves the model unchanged.
 */
package io.toro.coder.flux.ui.editor.quickfix;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.util.FluxUtil;
import io.toro.coder.flux.ui.editor.FluxGloopContextFactory;
import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.model.GloopObservableFactory;
import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.core.model.SetStepObservable;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.gloop.ui.mapper.SetStepExpressionDialog;
import io.toro.coder.ui.Images;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.set.SetStep;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class SetFluxEventResolution extends FluxProblemResolution {

	@Override
	protected void apply(FluxObservable flux, FluxProblemAttributes attrs, IMarker marker, UndoManager undoManager, GloopResolver gloopResolver) {
		if (attrs.hasStateName()) { 
			flux.getStates().stream()
					.filter(s -> attrs.getStateName().equals(s.getName()))
					.findFirst().ifPresent(state -> {				
				    setFluxEvent(state, attrs, undoManager, gloopResolver);	
			});
		}
	}

	private void setFluxEvent(FluxStateObservable fluxState, FluxProblemAttributes attrs, UndoManager undoManager,
			GloopResolver gloopResolver) {
		FluxGloopContextFactory contextFactory = new FluxGloopContextFactory(gloopResolver, fluxState.getFluxParent());
		// As in the edit fix, set-step mode is switched on before the context is built, and the
		// second element of the result is what the dialog receives.
		contextFactory.setUseSetStepContext(true);

		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				
		GloopModelObservable[] context = contextFactory.makeContext(fluxState.getAction());
		// The new step targets $fluxEvent with an empty expression, which becomes the dialog's
		// starting text.
		SetStepObservable setStep = (SetStepObservable) GloopObservableFactory.make(gloopResolver,
				(InvokeableObservable) fluxState.getAction(), new SetStep(new String[] { "$fluxEvent" }, ""));

		SetStepExpressionDialog dlg = new SetStepExpressionDialog(shell, gloopResolver, setStep.isEvaluate(),
				setStep.getExpression(), context[1], setStep.getToString());

		if (dlg.open() == Dialog.OK) {
			// The properties are set directly on the step before it is added, so the undo manager
			// records only the add operation.
			setStep.setExpression(dlg.getScript());
			setStep.setEvaluate(dlg.isEvaluate());
			setStep.setPriority(dlg.getPriority());

			undoManager.execute(GloopOperationFactory.createAddMaplineStep(FluxUtil.getOutputLines(fluxState.getAction()), setStep));
		}
	}

	@Override
	protected String getImageName() {
		return Images.ADD;
	}
	
	@Override
	public String getDescription() {
		return "Set a value to $fluxEvent";
	}

	@Override
	public String getLabel() {
		return "Set $fluxEvent";
	}
}
