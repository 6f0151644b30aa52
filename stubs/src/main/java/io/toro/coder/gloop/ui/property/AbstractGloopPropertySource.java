/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: base class of the property sources. */
package io.toro.coder.gloop.ui.property;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;

import java.util.Objects;

/**
 * Reads the properties of the bound object by the descriptor ids; a changed value is set through
 * the undo manager as an undoable operation (directly when there is none). Subclasses give the
 * descriptors.
 */
public abstract class AbstractGloopPropertySource<T extends PropertyObservable> implements GloopPropertySource<T> {

    protected T property;
    protected UndoManager undoManager;
    protected CoderGloopResolver gloopResolver;

    @Override
    public void setProperty(T property) {
        this.property = property;
    }

    @Override
    public T getProperty() {
        return property;
    }

    @Override
    public void setUndoManager(UndoManager undoManager) {
        this.undoManager = undoManager;
    }

    @Override
    public void setGloopResolver(CoderGloopResolver gloopResolver) {
        this.gloopResolver = gloopResolver;
    }

    @Override
    public Object getEditableValue() {
        return property;
    }

    @Override
    public Object getPropertyValue(Object id) {
        return property.getProperty(id.toString());
    }

    @Override
    public void setPropertyValue(Object id, Object value) {
        if (Objects.equals(getPropertyValue(id), value)) return;
        if (undoManager != null) {
            undoManager.execute(GloopOperationFactory.createSetProperty(property, id.toString(), value));
        } else {
            property.setProperty(id.toString(), value);
        }
    }

    @Override
    public boolean isPropertySet(Object id) {
        return false;
    }

    @Override
    public void resetPropertyValue(Object id) {
    }
}
