/*
 * Quick fix that lets the user edit an existing set line in a state's action output, the one the
 * marker's map line index points at, through a set-step expression dialog. The state is found by
 * name and a mapping context is built from its action. If the user confirms, only the expression,
 * evaluate flag and priority values that differ are written back, as one batched undoable
 * operation. A missing or out-of-range index, or a line at that index that is not a set step,
 * shows no dialog.
 */
package io.toro.coder.flux.ui.editor.quickfix;

import io.toro.coder.core.operation.BatchOperation;
import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.util.FluxUtil;
import io.toro.coder.flux.ui.editor.FluxGloopContextFactory;
import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.coder.gloop.core.model.SetStepObservable;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.gloop.ui.mapper.SetStepExpressionDialog;
import io.toro.coder.ui.Images;
import io.toro.gloop.resolver.GloopResolver;

import java.util.List;
import java.util.Objects;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class EditFluxEventResolution extends FluxProblemResolution {

	@Override
	protected void apply(FluxObservable flux, FluxProblemAttributes attrs, IMarker marker, UndoManager undoManager, GloopResolver gloopResolver) {
		if (attrs.hasStateName()) { 
			flux.getStates().stream()
					.filter(s -> attrs.getStateName().equals(s.getName()))
					.findFirst().ifPresent(state -> {				
				    editFluxEvent(state, attrs, undoManager, gloopResolver);	
			});
		}
	}

	private void editFluxEvent(FluxStateObservable fluxState, FluxProblemAttributes attrs, UndoManager undoManager, GloopResolver gloopResolver) {
		FluxGloopContextFactory contextFactory = new FluxGloopContextFactory(gloopResolver, fluxState.getFluxParent());
		contextFactory.setUseSetStepContext(true);
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		
		if (attrs.hasMapLineIndex()) {
			GloopModelObservable[] context = contextFactory.makeContext(fluxState.getAction());
			List<MaplineStepObservable<?>> lines = FluxUtil.getOutputLines(fluxState.getAction());
			int index = attrs.getMapLineIndex();
			// Only an index below the list size is used; with 3 output lines, index 3 is ignored.
			if (lines.size() > index) {
				MaplineStepObservable<?> line = lines.get(index);
				if (line instanceof SetStepObservable) {
					SetStepObservable setStep = (SetStepObservable)line;
					// The dialog starts from the step's current expression and evaluate flag, with
					// its priority set on the next line; the second element of the context array
					// is handed to it.
					SetStepExpressionDialog dlg =  new SetStepExpressionDialog(shell, gloopResolver, setStep.isEvaluate(), setStep.getExpression(), context[1], setStep.getToString());
					dlg.setPriority(setStep.getPriority());
					if (dlg.open() == Dialog.OK) {
						BatchOperation.BatchOperationBuilder opBuilder = new BatchOperation.BatchOperationBuilder("Set Expression");
						// Each property is compared with the dialog's value and only the changed
						// ones become operations, so a single undo reverts all the edits together;
						// Objects.equals also covers a null script or expression.
						if (!Objects.equals(dlg.getScript(), setStep.getExpression())) {
							opBuilder.addOperation(GloopOperationFactory.createSetProperty(setStep, "expression", dlg.getScript()));
						}						
						if (dlg.isEvaluate() != setStep.isEvaluate()) {
							opBuilder.addOperation(GloopOperationFactory.createSetProperty(setStep, "evaluate", dlg.isEvaluate()));
						}
						if (dlg.getPriority() != setStep.getPriority()) {
							opBuilder.addOperation(GloopOperationFactory.createSetProperty(setStep, "priority", dlg.getPriority()));
						}
						// The batch runs even when it holds no operations, for example when OK is
						// pressed without any edits.
						undoManager.execute(opBuilder.build());	
						
					}
				}
				
			}
		}
		
	}

	@Override
	protected String getImageName() {
		return Images.EDIT;
	}
	
	@Override
	public String getDescription() {
		return "Edit $fluxEvent value";
	}

	@Override
	public String getLabel() {
		return "Edit $fluxEvent";
	}
}
