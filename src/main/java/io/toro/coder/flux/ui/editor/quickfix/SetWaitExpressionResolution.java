/*
 * Offers a quick fix that edits the wait expression of one transition named by a problem marker's
 * attributes. It finds the first state whose name matches the stored state name, then the
 * transition at the stored index, and opens a wait-expression dialog seeded with that transition's
 * current value. The dialog gets a context built for the transition, so the expression can refer
 * to it. Confirming the dialog writes the new value through the undo manager, while cancelling or
 * any lookup miss leaves the model unchanged.
 */
package io.toro.coder.flux.ui.editor.quickfix;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.flux.core.util.FluxUtil;
import io.toro.coder.flux.ui.editor.FluxGloopContextFactory;
import io.toro.coder.flux.ui.property.EditWaitExpressionDialog;
import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.ui.Images;
import io.toro.gloop.resolver.GloopResolver;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class SetWaitExpressionResolution extends FluxProblemResolution {

    @Override
    protected void apply(FluxObservable flux,
                         FluxProblemAttributes attrs,
                         IMarker marker,
                         UndoManager undoManager,
                         GloopResolver gloopResolver) {
        // Both attributes are needed to find one transition, so a marker that lacks either one
        // makes this fix do nothing.
        if (attrs.hasStateName() && attrs.hasTransitionIndex()) {
            flux.getStates().stream()
                    .filter(s -> attrs.getStateName().equals(s.getName()))
                    .findFirst()
                    .ifPresent(state -> {
                        // A stored index past the end of the list is skipped rather than read:
                        // with two transitions, index 2 fails this test and nothing happens.
                        if (state.getTransitions().size() > attrs.getTransitionIndex()) {
                            FluxStateTransitionObservable
                                    transition = state.getTransitions()
                                            .get(attrs.getTransitionIndex());
                            if (transition != null) {
                                Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
                                EditWaitExpressionDialog dlg = new EditWaitExpressionDialog(shell, gloopResolver);
                                FluxGloopContextFactory contextFactory =
                                        new FluxGloopContextFactory(gloopResolver, FluxUtil.getFlux(transition));
                                // Only the first element of the context array goes to the dialog;
                                // an empty array leaves the dialog without a context.
                                GloopModelObservable[] context = contextFactory.makeContext(transition);
                                if (context.length > 0) {
                                    dlg.setContext(context[0]);
                                }
                                // Seeding with the current value lets the user edit the existing
                                // expression rather than retype it.
                                dlg.setInitialScript(transition.getWait());
                                if (dlg.open() == IDialogConstants.OK_ID) {
                                    String waitExp = dlg.getScript();
                                    // The change runs as a set-property operation on the
                                    // transition's "wait" property through the undo manager, so it
                                    // can be undone.
                                    undoManager.execute(GloopOperationFactory.createSetProperty(transition,
                                            "wait",
                                            waitExp));
                                }
                            }
                        }
                    });
        }
    }

    @Override
    protected String getImageName() {
        return Images.EDIT;
    }

    @Override
    public String getDescription() {
        return "Set the wait expression of the transition.";
    }

    @Override
    public String getLabel() {
        return "Set wait expression";
    }
}
