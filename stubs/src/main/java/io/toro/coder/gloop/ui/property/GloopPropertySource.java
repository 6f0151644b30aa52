/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: the property source of a model object in a General section. */
package io.toro.coder.gloop.ui.property;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.model.CoderGloopResolver;

import org.eclipse.ui.views.properties.IPropertySource;

/**
 * A property source bound to one model object at a time; its edits go through the undo manager
 * of the editor the object belongs to.
 */
public interface GloopPropertySource<T extends PropertyObservable> extends IPropertySource {

    void setProperty(T property);

    T getProperty();

    void setUndoManager(UndoManager undoManager);

    void setGloopResolver(CoderGloopResolver gloopResolver);
}
