/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: what the General and Comments tabs share. */
package io.toro.coder.gloop.ui.property;

import io.toro.coder.core.databind.model.PropertyObservable;

import java.beans.PropertyChangeListener;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;

/**
 * A section of one model object under a title label: it refreshes whenever the object changes, and
 * a section whose controls are gone stops listening.
 */
abstract class AbstractObservingPropertySection<T extends PropertyObservable> extends AbstractPropertySection {

    CLabel titleLbl;
    T property;
    private final PropertyChangeListener changeListener = e -> {
        if (titleLbl.isDisposed()) setProperty(null);
        else titleLbl.getDisplay().asyncExec(() -> {
            if (!titleLbl.isDisposed()) refresh();
        });
    };

    void setProperty(T newProperty) {
        if (property != null) property.removePropertyChangeListener(PropertyObservable.CHANGED, changeListener);
        property = newProperty;
        if (property != null) property.addPropertyChangeListener(PropertyObservable.CHANGED, changeListener);
    }

    @Override
    public void dispose() {
        setProperty(null);
        super.dispose();
    }
}
