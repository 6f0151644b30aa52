/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: a text property of the property sheet. */
package io.toro.coder.gloop.ui.property;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Edits a string in place. An unset (null) value that is left empty stays null.
 */
public class StringPropertyDescriptor extends DefaultPropertyDescriptor {

    public StringPropertyDescriptor(Object id, String displayName) {
        super(id, displayName);
    }

    @Override
    protected CellEditor createEditor(Composite parent) {
        return new TextCellEditor(parent) {
            private boolean unset;

            @Override
            protected void doSetValue(Object value) {
                unset = value == null;
                super.doSetValue(value == null ? "" : value.toString());
            }

            @Override
            protected Object doGetValue() {
                Object value = super.doGetValue();
                return unset && "".equals(value) ? null : value;
            }
        };
    }
}
