/* Stand-in for the maker's io.toro.coder.ui bundle: what a chosen proposal is applied to. */
package io.toro.coder.ui.contentassist;

import io.toro.coder.core.operation.UndoManager;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;

/**
 * The control, undo manager, selection and target that content assist was opened on.
 */
public class ContentAssistContext {
    private final Control control;
    private final UndoManager undoManager;
    private final ISelection selection;
    private final Object target;

    public ContentAssistContext(Control control, UndoManager undoManager, ISelection selection, Object target) {
        this.control = control;
        this.undoManager = undoManager;
        this.selection = selection;
        this.target = target;
    }

    public Control getControl() {
        return control;
    }

    public UndoManager getUndoManager() {
        return undoManager;
    }

    public ISelection getSelection() {
        return selection;
    }

    public Object getTarget() {
        return target;
    }
}
