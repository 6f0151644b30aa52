/* Stand-in for the maker's io.toro.coder.core bundle: undo manager on an operation history. */
package io.toro.coder.core.operation;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.DefaultOperationHistory;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Hands the operations on to an operation history (editors pass the workbench's, the one its undo
 * and redo actions use) under an undo context of its own.
 */
public class DefaultUndoManager implements UndoManager {

    private final IOperationHistory history;
    private final IUndoContext context;

    /** A manager with a history of its own, dropped with the manager. */
    public DefaultUndoManager() {
        this(new DefaultOperationHistory(), null);
    }

    /** @param context the undo context, or null for a new one of this manager */
    public DefaultUndoManager(IOperationHistory history, IUndoContext context) {
        this.history = history;
        this.context = context != null ? context : new ObjectUndoContext(this);
    }

    @Override
    public IStatus execute(IUndoableOperation operation) {
        operation.addContext(context);
        try {
            return history.execute(operation, null, null);
        } catch (ExecutionException e) {
            return Status.error(e.getMessage(), e);
        }
    }

    @Override
    public IStatus undo() {
        try {
            return history.undo(context, null, null);
        } catch (ExecutionException e) {
            return Status.error(e.getMessage(), e);
        }
    }

    @Override
    public IStatus redo() {
        try {
            return history.redo(context, null, null);
        } catch (ExecutionException e) {
            return Status.error(e.getMessage(), e);
        }
    }

    @Override
    public boolean canUndo() {
        return history.canUndo(context);
    }

    @Override
    public boolean canRedo() {
        return history.canRedo(context);
    }

    @Override
    public void flushUndoContext() {
        history.dispose(context, true, true, false);
    }

    @Override
    public IUndoContext getUndoContext() {
        return context;
    }
}
