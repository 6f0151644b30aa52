/* Stand-in for the maker's io.toro.coder.ui bundle: a cell editor with an editable text and a "..." dialog button. */
package io.toro.coder.ui.control.celleditor;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * The value is a String typed in the text or returned by {@link #openDialog(Control)}. Enter or
 * leaving the editor applies the text, Escape cancels.
 */
public abstract class TextDialogCellEditor extends DialogCellEditor {

    private Text text;
    private Button button;
    private boolean dialogOpen;

    protected TextDialogCellEditor(Composite parent) {
        super(parent);
    }

    /** Opens the dialog; returns the new value, or null when cancelled. */
    protected abstract Object openDialog(Control cellEditorWindow);

    @Override
    protected final Object openDialogBox(Control cellEditorWindow) {
        dialogOpen = true;
        try {
            return openDialog(cellEditorWindow);
        } finally {
            dialogOpen = false;
        }
    }

    @Override
    protected Control createContents(Composite cell) {
        text = new Text(cell, SWT.SINGLE);
        text.setFont(cell.getFont());
        text.setBackground(cell.getBackground());
        text.addListener(SWT.Modify, e -> {
            markDirty();
            valueChanged(isValueValid(), isCorrect(text.getText()));
        });
        text.addListener(SWT.DefaultSelection, e -> {
            fireApplyEditorValue();
            deactivate();
        });
        text.addKeyListener(KeyListener.keyPressedAdapter(e -> {
            if (e.character == SWT.ESC) {
                fireCancelEditor();
            }
        }));
        text.addFocusListener(new ApplyOnLeave());
        return text;
    }

    @Override
    protected Button createButton(Composite parent) {
        button = super.createButton(parent);
        button.addFocusListener(new ApplyOnLeave());
        return button;
    }

    @Override
    protected void doSetFocus() {
        text.setFocus();
        text.selectAll();
    }

    @Override
    protected Object doGetValue() {
        return text.getText();
    }

    @Override
    protected void updateContents(Object value) {
        if (text != null) {
            text.setText(value == null ? "" : value.toString());
        }
    }

    /** Shows the value in the text, which makes it the editor's value. */
    protected void setTextValue(String value) {
        text.setText(value == null ? "" : value);
    }

    /** Applies the value once the focus went somewhere else than the text, the button or the dialog. */
    private class ApplyOnLeave implements FocusListener {

        @Override
        public void focusGained(FocusEvent e) {
        }

        @Override
        public void focusLost(FocusEvent e) {
            e.display.asyncExec(() -> {
                if (text.isDisposed() || dialogOpen) {
                    return;
                }
                Control focus = e.display.getFocusControl();
                if (focus != text && focus != button) {
                    TextDialogCellEditor.this.focusLost();
                }
            });
        }
    }
}
