/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: a property chosen from a list of values. */
package io.toro.coder.gloop.ui.property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Edits a property with a read-only combo of the values last given by {@link #setValues}, shown
 * through the descriptor's label provider. With allowEmpty an empty first choice sets null.
 */
public class ComboBoxViewerPropertyDescriptor<T> extends DefaultPropertyDescriptor {

    private static final Object EMPTY = new Object();

    private final boolean allowEmpty;
    private final List<T> values = new ArrayList<>();

    public ComboBoxViewerPropertyDescriptor(Object id, String displayName, boolean allowEmpty) {
        super(id, displayName);
        this.allowEmpty = allowEmpty;
    }

    public void setValues(Collection<? extends T> values) {
        this.values.clear();
        this.values.addAll(values);
    }

    public List<T> getValues() {
        return values;
    }

    @Override
    protected CellEditor createEditor(Composite parent) {
        ComboBoxViewerCellEditor editor = new ComboBoxViewerCellEditor(parent, SWT.READ_ONLY) {
            @Override
            protected Object doGetValue() {
                Object value = super.doGetValue();
                return value == EMPTY ? null : value;
            }

            @Override
            protected void doSetValue(Object value) {
                super.doSetValue(value == null && allowEmpty ? EMPTY : value);
            }
        };
        editor.setContentProvider(ArrayContentProvider.getInstance());
        editor.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                return element == EMPTY ? "" : getLabelProvider().getText(element);
            }
        });
        List<Object> choices = new ArrayList<>();
        if (allowEmpty) choices.add(EMPTY);
        choices.addAll(values);
        editor.setInput(choices);
        editor.setActivationStyle(ComboBoxViewerCellEditor.DROP_DOWN_ON_MOUSE_ACTIVATION);
        return editor;
    }
}
