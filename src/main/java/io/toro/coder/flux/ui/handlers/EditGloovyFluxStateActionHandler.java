/*
 * Opens a script editor for the Gloovy action of a selected flux state and saves the result as an
 * undoable property change. It needs an undo manager, a resolver and a context factory, and it
 * does nothing if any is missing. Only the first selected state is used, and only when its action
 * is a Gloovy step action. The dialog is titled with the state's name, seeded with the current
 * script and given a context from the factory. Confirming sets the action's "gloovyScript"
 * property through the undo manager.
 */
package io.toro.coder.flux.ui.handlers;

import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.model.GloovyStepAction;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.gloop.ui.handlers.GloopHandlerUtil;
import io.toro.coder.gloop.ui.serviceviewer.EditGroovyScriptDialog;
import io.toro.coder.ui.CoderUIPlugin;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.ui.handlers.HandlerUtil;

public class EditGloovyFluxStateActionHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        GloopHandlerUtil.getActiveUndoManager(event).ifPresent(undoManager -> {
            GloopHandlerUtil.getActiveGloopResolver(event).ifPresent(gloopResolver -> {
                GloopHandlerUtil.getActiveContextFactory(event).ifPresent(contextFactory -> {
                    List<FluxStateObservable> states = FluxHandlerUtil.getSelectedFluxStates(event);
                    if (!states.isEmpty()) {
                        // With several states selected, only the first one is edited.
                        FluxStateObservable fluxState = states.get(0);
                        if (fluxState.getAction() instanceof GloovyStepAction) {
                            GloovyStepAction gloovyAction = (GloovyStepAction) fluxState.getAction();
                            EditGroovyScriptDialog dlg =
                                    new EditGroovyScriptDialog(HandlerUtil.getActiveShell(event),
                                                               gloopResolver);
                            dlg.setIcon(CoderUIPlugin.getImage("flux_state"));
                            dlg.setTitle("Edit Gloovy Script at " + fluxState.getName());
                            // Element 1 of the context array is used, so the factory must return
                            // at least two entries for a Gloovy action.
                            dlg.setContext(contextFactory.makeContext(gloovyAction)[1]);
                            // Evaluation is turned on, but its control is hidden from the user.
                            dlg.setEvaluate(true);
                            dlg.setShowEvaluate(false);
                            dlg.setInitialScript(gloovyAction.getGloovyScript());
                            // Cancelling leaves the script unchanged and adds no operation to the
                            // undo history.
                            if (dlg.open() == IDialogConstants.OK_ID) {
                                undoManager.execute(GloopOperationFactory.createSetProperty(gloovyAction,
                                                                                            "gloovyScript",
                                                                                            dlg.getScript()));
                            }

                        }
                    }
                });
            });

        });
        return null;
    }
}
