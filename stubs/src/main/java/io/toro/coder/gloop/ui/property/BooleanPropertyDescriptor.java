/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: a true/false property of the property sheet. */
package io.toro.coder.gloop.ui.property;

import java.util.List;

/** Edits a boolean property with a true/false combo. */
public class BooleanPropertyDescriptor extends ComboBoxViewerPropertyDescriptor<Boolean> {

    public BooleanPropertyDescriptor(Object id, String displayName) {
        super(id, displayName, false);
        setValues(List.of(Boolean.TRUE, Boolean.FALSE));
    }
}
