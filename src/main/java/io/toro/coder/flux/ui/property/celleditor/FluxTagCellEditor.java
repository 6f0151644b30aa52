/*
 * Edits a cell holding a set of tag strings through the tag dialog. When the set comes back equal
 * to the current one, it returns null, so the cell records no change.
 */
package io.toro.coder.flux.ui.property.celleditor;

import io.toro.coder.flux.ui.handlers.FluxDialogs;

import java.util.Set;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class FluxTagCellEditor extends DialogCellEditor {

	public FluxTagCellEditor(Composite parent) {
		super(parent);
	}

	@SuppressWarnings("unchecked") @Override protected Object openDialogBox(Control cellEditorWindow) {
		Set<String> tags = (Set<String>) getValue();
		Set<String> newTags = FluxDialogs.getTags(cellEditorWindow.getShell(), tags);
		if (tags.equals(newTags)) return null;
		
		return newTags;
	}
}
