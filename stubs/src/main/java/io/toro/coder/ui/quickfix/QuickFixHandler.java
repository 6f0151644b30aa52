/* Stand-in for the maker's io.toro.coder.ui bundle: the quick fix command of the editors. */
package io.toro.coder.ui.quickfix;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.IMarkerResolution2;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.ide.IDE;

/**
 * Opens a menu with the marker resolutions (from the markerResolutionGenerator extensions) of the
 * problems of the element selected in the active editor, at the adapter's insertion point.
 */
public class QuickFixHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) {
        IEditorPart editor = HandlerUtil.getActiveEditor(event);
        QuickFixAdapter adapter = editor == null ? null : Adapters.adapt(editor, QuickFixAdapter.class);
        if (adapter == null || !(HandlerUtil.getCurrentSelection(event) instanceof IStructuredSelection selection)) {
            return null;
        }
        Object target = selection.getFirstElement();
        Shell shell = editor.getSite().getShell();
        Menu menu = new Menu(shell, SWT.POP_UP);
        for (IMarker marker : adapter.getMarkers(target)) {
            for (IMarkerResolution resolution : IDE.getMarkerHelpRegistry().getResolutions(marker)) {
                MenuItem item = new MenuItem(menu, SWT.PUSH);
                item.setText(resolution.getLabel());
                if (resolution instanceof IMarkerResolution2 resolution2) {
                    item.setImage(resolution2.getImage());
                }
                item.addListener(SWT.Selection, e -> resolution.run(marker));
            }
        }
        if (menu.getItemCount() == 0) {
            new MenuItem(menu, SWT.PUSH).setText("No quick fixes available");
            menu.getItem(0).setEnabled(false);
        }
        Point location = adapter.getInsertionPoint(target);
        if (location != null) {
            menu.setLocation(location);
        }
        menu.addListener(SWT.Hide, e -> e.display.asyncExec(menu::dispose));
        menu.setVisible(true);
        return null;
    }
}
