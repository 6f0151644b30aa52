/* Stand-in for the maker's io.toro.coder.ui bundle: the quick outline command (a popup over the editor). */
package io.toro.coder.ui.outline;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

/** Opens the active editor's QuickContentOutlineAdapter in a popup; does nothing for other editors. */
public class QuickOutlineHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) {
        IEditorPart editor = HandlerUtil.getActiveEditor(event);
        QuickContentOutlineAdapter adapter = editor == null ? null : Adapters.adapt(editor, QuickContentOutlineAdapter.class);
        if (adapter != null) {
            ISelection selection = HandlerUtil.getCurrentSelection(event);
            new QuickOutlinePopup(HandlerUtil.getActiveShell(event), adapter, selection).open();
        }
        return null;
    }

    private static final class QuickOutlinePopup extends PopupDialog {

        private final QuickContentOutlineAdapter adapter;
        private final ISelection selection;

        QuickOutlinePopup(Shell parent, QuickContentOutlineAdapter adapter, ISelection selection) {
            super(parent, SWT.RESIZE, true, false, false, false, false, null, adapter.getInfoText(selection));
            this.adapter = adapter;
            this.selection = selection;
        }

        @Override
        protected Control createDialogArea(Composite parent) {
            Composite area = (Composite) super.createDialogArea(parent);
            GridLayoutFactory.fillDefaults().applyTo(area);
            adapter.createContentOutline(area, selection, this::close);
            return area;
        }

        @Override
        protected Point getDefaultSize() {
            return new Point(400, 300);
        }
    }
}
