/* Stand-in for the maker's io.toro.coder.core bundle: a property change of a model observable. */
package io.toro.coder.core.databind.model;

import java.beans.PropertyChangeEvent;

/**
 * A property change of an observable. The source is the object whose property changed and
 * {@link #getSourcePropertyName()} the name of that property, also when the event is heard as the
 * "changed" event of the object or of one of its parents.
 */
public class ModelPropertyChangeEvent extends PropertyChangeEvent {

    private static final long serialVersionUID = 1L;

    private final String sourcePropertyName;

    public ModelPropertyChangeEvent(Object source, String propertyName, String sourcePropertyName,
            Object oldValue, Object newValue) {
        super(source, propertyName, oldValue, newValue);
        this.sourcePropertyName = sourcePropertyName;
    }

    public String getSourcePropertyName() {
        return sourcePropertyName;
    }
}
