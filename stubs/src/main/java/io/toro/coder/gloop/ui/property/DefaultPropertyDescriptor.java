/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: a property descriptor whose cell editor comes from a factory. */
package io.toro.coder.gloop.ui.property;

import java.util.function.Function;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * A descriptor whose cell editor is made by a factory each time the property is edited; the
 * descriptor's validator, if any, is given to the editor. A read-only descriptor has no editor.
 */
public class DefaultPropertyDescriptor extends PropertyDescriptor {

    private final Function<Composite, CellEditor> editorFactory;
    private boolean readOnly;

    public DefaultPropertyDescriptor(Object id, String displayName, Function<Composite, CellEditor> editorFactory) {
        super(id, displayName);
        this.editorFactory = editorFactory;
    }

    /** For subclasses that override {@link #createEditor(Composite)}. */
    protected DefaultPropertyDescriptor(Object id, String displayName) {
        this(id, displayName, null);
    }

    @Override
    public CellEditor createPropertyEditor(Composite parent) {
        if (readOnly) return null;
        CellEditor editor = createEditor(parent);
        if (editor != null && getValidator() != null) {
            editor.setValidator(getValidator());
        }
        return editor;
    }

    protected CellEditor createEditor(Composite parent) {
        return editorFactory == null ? null : editorFactory.apply(parent);
    }

    /** Shown in the status line while the property is selected. */
    public void setToolTipText(String toolTipText) {
        setDescription(toolTipText);
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
