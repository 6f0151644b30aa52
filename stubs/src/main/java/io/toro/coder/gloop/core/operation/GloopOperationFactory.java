/* Stand-in for the maker's io.toro.coder.gloop.core bundle: makes the undoable edits of the Gloop model. */
package io.toro.coder.gloop.core.operation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.core.operation.BatchOperation;
import io.toro.coder.gloop.core.model.MaplineStepObservable;

public final class GloopOperationFactory {

    private GloopOperationFactory() {
    }

    /**
     * Sets a property of an observable through its setter ({@link PropertyObservable#setProperty});
     * undo sets back the value it had when the operation ran.
     */
    public static IUndoableOperation createSetProperty(PropertyObservable observable, String property, Object value) {
        return new AbstractOperation("Set " + property) {
            private Object oldValue;

            @Override
            public IStatus execute(IProgressMonitor monitor, IAdaptable info) {
                oldValue = observable.getProperty(property);
                return redo(monitor, info);
            }

            @Override
            public IStatus redo(IProgressMonitor monitor, IAdaptable info) {
                if (!Objects.equals(observable.getProperty(property), value)) {
                    observable.setProperty(property, value);
                }
                return Status.OK_STATUS;
            }

            @Override
            public IStatus undo(IProgressMonitor monitor, IAdaptable info) {
                observable.setProperty(property, oldValue);
                return Status.OK_STATUS;
            }
        };
    }

    /** Appends the line to the lines (an action's, a step's or a transition's). */
    public static IUndoableOperation createAddMaplineStep(List<? extends MaplineStepObservable<?>> lines,
            MaplineStepObservable<?> line) {
        return new ModifyListOperation("Add Map Line", lines, line, true);
    }

    /** Removes the line from the list it is in. */
    public static IUndoableOperation createDeleteMaplineStep(MaplineStepObservable<?> line) {
        return new ModifyListOperation("Delete Map Line", line.getContainingList(), line, false);
    }

    /** Removes every one of the lines (the list may be the one they are in). */
    public static IUndoableOperation createDeleteMaplineSteps(List<? extends MaplineStepObservable<?>> lines) {
        BatchOperation.BatchOperationBuilder builder = new BatchOperation.BatchOperationBuilder("Delete Map Lines");
        new ArrayList<>(lines).forEach(line -> builder.addOperation(createDeleteMaplineStep(line)));
        return builder.build();
    }
}
