/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: a dialog editing a list of values, one per line. */
package io.toro.coder.gloop.ui.property;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A JFace input dialog with a multi-line text. OK stays disabled while the validator refuses the
 * text, and its message is shown.
 */
public class EditValuesDialog extends InputDialog {

    public EditValuesDialog(Shell parentShell, String title, String message, String initialValue,
            IInputValidator validator) {
        super(parentShell, title, message, initialValue, validator);
    }

    /**
     * Lets the user edit values, one per line; blank lines are dropped. Each line is checked by
     * the validator (a message refuses it), then turned into a value by the parser.
     *
     * @return the new values, or null when the dialog is cancelled
     */
    public static <T> List<T> editValues(Shell parentShell, String title, String message,
            Function<String, T> parser, Function<T, String> formatter, Function<String, String> validator,
            List<T> values) {
        String text = values.stream().map(formatter).collect(Collectors.joining("\n"));
        EditValuesDialog dialog = new EditValuesDialog(parentShell, title, message, text,
                newText -> lines(newText).stream().map(validator).filter(m -> m != null).findFirst().orElse(null));
        if (dialog.open() != Window.OK) return null;
        return lines(dialog.getValue()).stream().map(parser).collect(Collectors.toList());
    }

    private static List<String> lines(String text) {
        return Arrays.stream(text.split("\\R")).map(String::trim).filter(s -> !s.isEmpty())
                .collect(Collectors.toList());
    }

    @Override
    protected int getInputTextStyle() {
        return SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Control area = super.createDialogArea(parent);
        GridDataFactory.fillDefaults().grab(true, true).hint(400, 200).applyTo(getText());
        return area;
    }

    @Override
    protected boolean isResizable() {
        return true;
    }
}
