/*
 * A content-assist proposal that gives a flux state an action step of a given type. If the target
 * is an existing state, it sets that state's action. If the target is the whole flux, it first
 * asks for a name and creates a new state at the cursor. Every model change goes through the
 * context's undo manager, and the returned selection points at the affected state. Subclasses
 * change the kind of step by overriding makeStep.
 */
package io.toro.coder.flux.ui.editor.contentassist;

import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxObservableFactory;
import io.toro.coder.flux.core.model.FluxStateAction;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.util.FluxUtil;
import io.toro.coder.flux.ui.handlers.FluxDialogs;
import io.toro.coder.flux.ui.operations.FluxOperationFactory;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.gloop.ui.GloopUIPlugin;
import io.toro.coder.ui.contentassist.ContentAssistContext;
import io.toro.coder.ui.contentassist.DefaultContentProposal;
import io.toro.fluxengine.model.FluxState;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.contextediting.AbstractContextEditingStep;
import io.toro.gloop.service.step.gloovy.GloovyStep;
import io.toro.gloop.service.step.map.MapStep;

import java.util.Optional;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Point;

public class FluxStateActionContentProposal extends DefaultContentProposal {
	private String actionType;

	private GloopResolver gloopResolver;

	/**
	 * The label and image come from the step type. The information text is that label followed by
	 * " state action".
	 */
	public FluxStateActionContentProposal(GloopResolver gloopResolver, String actionType, String category, int priority) {
		super(GloopUIPlugin.getStepTypeLabel(actionType), GloopUIPlugin.getStepTypeImage(actionType),
				GloopUIPlugin.getStepTypeLabel(actionType) + " state action",
				actionType, category, priority);
		this.gloopResolver = gloopResolver;
		this.actionType = actionType;
	}

	@Override
	public ISelection apply(ContentAssistContext contentAssistContext) {
		Object target = contentAssistContext.getTarget();

		if (target instanceof FluxStateObservable) {
			FluxStateObservable fluxState = (FluxStateObservable) target;

			// If no step can be made, the state is left unchanged but is still returned as the
			// selection.
			AbstractContextEditingStep step = makeStep();
			if (step != null) {
				FluxStateAction action = FluxObservableFactory.makeAction(gloopResolver, fluxState, step);
				if (action != null) {
					contentAssistContext.getUndoManager().execute(
							GloopOperationFactory.createSetProperty(fluxState, "action", action));
				}
			}

			return new StructuredSelection(fluxState);
		} else if (target instanceof FluxObservable) {
			FluxObservable flux = (FluxObservable) target;
			// The placeholder name comes from the "state" prefix and is unique within the flux; it
			// is the default shown in the dialog.
			FluxStateObservable fluxState = FluxObservableFactory.make(gloopResolver, flux,
					new FluxState(FluxUtil.generateUniqueStateName(flux, "state")));

			Optional<String> stateName = FluxDialogs.getStateName(contentAssistContext.getControl().getShell(),
					fluxState, fluxState.getName());
			if (stateName.isPresent()) {
				// The raw input becomes the display name, while the internal name is sanitized and
				// then made unique. Cancelling the dialog adds nothing and returns null.
				String name = FluxUtil.sanitizeStateName(stateName.get());
				name = FluxUtil.generateUniqueStateName(flux, name);
				fluxState.setName(name);
				fluxState.setDisplayName(stateName.get());
				// Converts the screen cursor position into the control's coordinates, so the new
				// state appears under the mouse.
				Point mousePos = contentAssistContext.getControl().toControl(contentAssistContext.getControl().getDisplay().getCursorLocation());
				fluxState.setX(mousePos.x);
				fluxState.setY(mousePos.y);

				// The state is added before its action is set, as two separate undoable
				// operations.
				contentAssistContext.getUndoManager()
						.execute(FluxOperationFactory.createAddState(flux, fluxState));

				AbstractContextEditingStep step = makeStep();
				if (step != null) {
					FluxStateAction action = FluxObservableFactory.makeAction(gloopResolver, fluxState, step);
					if (action != null) {
						contentAssistContext.getUndoManager().execute(
								GloopOperationFactory.createSetProperty(fluxState, "action", action));
					}
				}
				return new StructuredSelection(fluxState);
			}
		}

		// Reached when the dialog is cancelled or the target is neither a state nor a flux.
		return null;
	}

	/**
	 * Only "map" and "gloovy" produce a step; any other type returns null, so apply adds no
	 * action.
	 */
	public AbstractContextEditingStep makeStep() {
		if ("map".equals(actionType)) {
			return new MapStep();
		} else if ("gloovy".equals(actionType)) {
			return new GloovyStep();
		} else {
			return null;
		}
	}

}
