/* Stand-in for the maker's io.toro.coder.ui bundle: fluent set-up of a Label. */
package io.toro.coder.ui.control.builder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/** The label is created at once; each call configures it and build returns it. */
public final class LabelBuilder {

    private final Label label;

    private LabelBuilder(Label label) {
        this.label = label;
    }

    public static LabelBuilder newLabel(Composite parent, String text) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        return new LabelBuilder(label);
    }

    public LabelBuilder font(Font font) {
        label.setFont(font);
        return this;
    }

    public LabelBuilder layoutData(Object layoutData) {
        label.setLayoutData(layoutData);
        return this;
    }

    public Label build() {
        return label;
    }
}
