/* Stand-in for the maker's io.toro.coder.ui bundle: fluent set-up of a Text field. */
package io.toro.coder.ui.control.builder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/** The field is created at once; each call configures it and build returns it. */
public final class TextBuilder {

    private final Text text;

    private TextBuilder(Text text) {
        this.text = text;
    }

    /** A single-line field with a border. */
    public static TextBuilder newText(Composite parent) {
        return newText(parent, SWT.SINGLE | SWT.BORDER);
    }

    public static TextBuilder newText(Composite parent, int style) {
        return new TextBuilder(new Text(parent, style));
    }

    public static TextBuilder newText(Composite parent, int style, String text) {
        return newText(parent, style).text(text);
    }

    /** A multi-line, wrapping field (SWT.SEARCH in the style makes it single-line after all). */
    public static TextBuilder newTextArea(Composite parent, int style) {
        return newText(parent, style | SWT.MULTI | SWT.WRAP);
    }

    public TextBuilder text(String value) {
        text.setText(value);
        return this;
    }

    /** The hint shown while the field is empty. */
    public TextBuilder message(String message) {
        text.setMessage(message);
        return this;
    }

    public TextBuilder modifyListener(ModifyListener listener) {
        text.addModifyListener(listener);
        return this;
    }

    public TextBuilder layoutData(Object layoutData) {
        text.setLayoutData(layoutData);
        return this;
    }

    public Text build() {
        return text;
    }
}
