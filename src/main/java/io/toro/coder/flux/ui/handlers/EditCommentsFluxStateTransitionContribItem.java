/*
 * Builds the Edit Comments menu item, with an image and a '/' accelerator. Its action asks the
 * active editor to edit comments, but only when that editor is a FluxEditor. The builder callback
 * sets up the whole action before it is handed to the ActionContributionItem superclass.
 */
package io.toro.coder.flux.ui.handlers;

import io.toro.coder.flux.ui.editor.FluxEditor;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.util.ActionUtil;
import io.toro.coder.ui.util.WorkbenchUtil;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.ui.IEditorPart;

public class EditCommentsFluxStateTransitionContribItem extends ActionContributionItem {
    
    public EditCommentsFluxStateTransitionContribItem() {
        super(ActionUtil.ActionBuilder.build(builder -> {
            builder.setText("Edit Comments");
            builder.setImage(CoderUIPlugin.getImageDescriptor("comments"));
            builder.setAccelerator('/');
            Runnable editCommentsAction = () -> {
                Predicate<IEditorPart> isFluxEditor =
                        part -> part instanceof FluxEditor;
                Function<IEditorPart, FluxEditor> asFluxEditor =
                        part -> (FluxEditor) part;
                Consumer<FluxEditor> openComments =
                        editor -> editor.editComments();
                // getActiveEditor yields an Optional, so when no editor is active or the editor is
                // of another type, running the action does nothing.
                WorkbenchUtil.getActiveEditor()
                        .filter(isFluxEditor)
                        .map(asFluxEditor)
                        .ifPresent(openComments);
            };
            builder.onRun(editCommentsAction);
        }));
    }
    
}
