/* Stand-in for the maker's io.toro.coder.ui bundle: fluent set-up of a push Button. */
package io.toro.coder.ui.control.builder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/** The button is created at once; each call configures it and build returns it. */
public final class ButtonBuilder {

    private final Button button;

    private ButtonBuilder(Button button) {
        this.button = button;
    }

    public static ButtonBuilder newButton(Composite parent, String text) {
        Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        return new ButtonBuilder(button);
    }

    public ButtonBuilder selectionListener(SelectionListener listener) {
        button.addSelectionListener(listener);
        return this;
    }

    public ButtonBuilder layoutData(Object layoutData) {
        button.setLayoutData(layoutData);
        return this;
    }

    public Button build() {
        return button;
    }
}
