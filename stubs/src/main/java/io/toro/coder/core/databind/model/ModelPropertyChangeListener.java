/* Stand-in for the maker's io.toro.coder.core bundle: listener of model property changes. */
package io.toro.coder.core.databind.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

@FunctionalInterface
public interface ModelPropertyChangeListener extends PropertyChangeListener {

    void modelPropertyChange(ModelPropertyChangeEvent e);

    @Override
    default void propertyChange(PropertyChangeEvent e) {
        modelPropertyChange(e instanceof ModelPropertyChangeEvent m ? m
                : new ModelPropertyChangeEvent(e.getSource(), e.getPropertyName(), e.getPropertyName(),
                        e.getOldValue(), e.getNewValue()));
    }
}
