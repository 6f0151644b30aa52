/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: a Markdown text property (comments). */
package io.toro.coder.gloop.ui.property;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Shows the first line of a multi-line Markdown text and edits the whole text in a dialog.
 */
public class MarkdownPropertyDescriptor extends DefaultPropertyDescriptor {

    public MarkdownPropertyDescriptor(Object id, String displayName) {
        super(id, displayName);
        setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                return firstLine(element);
            }
        });
    }

    private static String firstLine(Object text) {
        String[] lines = StringUtils.defaultString((String) text).split("\\R", 2);
        return lines.length > 1 ? lines[0] + " ..." : lines[0];
    }

    @Override
    protected CellEditor createEditor(Composite parent) {
        return new DialogCellEditor(parent) {
            @Override
            protected Object openDialogBox(Control cellEditorWindow) {
                EditValuesDialog dialog = new EditValuesDialog(cellEditorWindow.getShell(), getDisplayName(),
                        "Markdown text", StringUtils.defaultString((String) getValue()), null);
                return dialog.open() == Window.OK ? dialog.getValue() : null;
            }

            @Override
            protected void updateContents(Object value) {
                super.updateContents(firstLine(value));
            }
        };
    }
}
