/* Stand-in for the maker's io.toro.coder.gloop.core bundle: adds or removes an element of a model list. */
package io.toro.coder.gloop.core.operation;

import java.util.List;

import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Appends the element to the list, or removes it; undo reverses that, putting a removed element
 * back where it was. On an observable list every change fires the model's "changed" event.
 */
public class ModifyListOperation extends AbstractOperation {

    private final List<Object> list;
    private final Object element;
    private final boolean add;
    private int index = -1;

    @SuppressWarnings("unchecked")
    public ModifyListOperation(String label, List<?> list, Object element, boolean add) {
        super(label);
        this.list = (List<Object>) list;
        this.element = element;
        this.add = add;
    }

    @Override
    public IStatus execute(IProgressMonitor monitor, IAdaptable info) {
        if (add) {
            list.add(element);
        } else {
            index = indexOf();
            if (index >= 0) {
                list.remove(index);
            }
        }
        return Status.OK_STATUS;
    }

    @Override
    public IStatus redo(IProgressMonitor monitor, IAdaptable info) {
        return execute(monitor, info);
    }

    @Override
    public IStatus undo(IProgressMonitor monitor, IAdaptable info) {
        if (add) {
            int i = indexOf();
            if (i >= 0) {
                list.remove(i);
            }
        } else if (index >= 0) {
            list.add(index, element);
        }
        return Status.OK_STATUS;
    }

    /** The index of this very element (observables are compared by identity). */
    private int indexOf() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == element) {
                return i;
            }
        }
        return -1;
    }
}
