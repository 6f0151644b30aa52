/*
 * One handler serves both commands and tells them apart by command id, so any id other than
 * show-grid is treated as snap-to-grid. With no active Flux editor it does nothing.
 */
package io.toro.coder.flux.ui.handlers;

import io.toro.coder.flux.ui.FluxUIConstants;
import io.toro.coder.flux.ui.editor.FluxEditor;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Handles the ToggleShowGrid and ToggleSnapToGrid commands of the active Flux editor. The toolbar
 * toggle state follows the editor's setting.
 */
public class ToggleGridHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        boolean showGrid = FluxUIConstants.ID_COMMAND_TOGGLE_SHOW_GRID.equals(event.getCommand().getId());
        FluxHandlerUtil.getActiveFluxEditor(event).ifPresent(editor -> {
            if (showGrid) {
                editor.toggleShowGrid();
            } else {
                editor.toggleSnapToGrid();
            }
            // The setting is read back after the toggle, so the toolbar state shows the editor's
            // new value.
            event.getCommand().getState("org.eclipse.ui.commands.toggleState")
                    .setValue(showGrid ? editor.isShowGrid() : editor.isSnapToGrid());
        });
        return null;
    }
}
