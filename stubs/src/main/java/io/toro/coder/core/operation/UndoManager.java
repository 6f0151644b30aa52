/* Stand-in for the maker's io.toro.coder.core bundle: the undo manager of an editor. */
package io.toro.coder.core.operation;

import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.runtime.IStatus;

/** Runs undoable operations of one editor and undoes and redoes them. */
public interface UndoManager {

    IStatus execute(IUndoableOperation operation);

    IStatus undo();

    IStatus redo();

    boolean canUndo();

    boolean canRedo();

    /** Drops the undo and redo history. */
    void flushUndoContext();

    IUndoContext getUndoContext();
}
