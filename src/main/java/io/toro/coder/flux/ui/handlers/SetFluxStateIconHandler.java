/*
 * Sets one icon, picked in a dialog, on every selected flux state as a single undoable batch.
 */
package io.toro.coder.flux.ui.handlers;

import io.toro.coder.core.operation.BatchOperation;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.ui.editor.FluxStateIconPickerDialog;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.gloop.ui.handlers.GloopHandlerUtil;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.handlers.HandlerUtil;

public class SetFluxStateIconHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        GloopHandlerUtil.getActiveUndoManager(event).ifPresent(undoManager -> {
            List<FluxStateObservable> states = FluxHandlerUtil.getSelectedFluxStates(event);
            // The picker opens even when no state is selected; the empty check only runs after it
            // closes.
            FluxStateIconPickerDialog dlg = new FluxStateIconPickerDialog(HandlerUtil.getActiveShell(event));
            // Cancelling, or having no selected state, leaves everything unchanged.
            if(dlg.open() == Window.CANCEL || states.isEmpty()) return;
            BatchOperation.BatchOperationBuilder opBuilder = new BatchOperation.BatchOperationBuilder("Set Icons");
            for(FluxStateObservable state : states){
                // Every state gets the icon name read from the closed dialog, so three selected
                // states give three set operations in one batch labelled Set Icons.
                opBuilder.addOperation(GloopOperationFactory.createSetProperty(state, "iconName", dlg.getSelectedIconName()));
            }
            undoManager.execute(opBuilder.build());
        });
        return null;
    }
}
