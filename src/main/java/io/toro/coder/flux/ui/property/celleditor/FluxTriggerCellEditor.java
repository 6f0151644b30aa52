/*
 * Edits a cell holding a set of trigger strings through the trigger dialog. An equal result is
 * returned as null, which leaves the cell value unchanged.
 */
package io.toro.coder.flux.ui.property.celleditor;

import io.toro.coder.flux.ui.handlers.FluxDialogs;

import java.util.Set;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class FluxTriggerCellEditor extends DialogCellEditor {

	public FluxTriggerCellEditor(Composite parent) {
		super(parent);
	}

	@SuppressWarnings("unchecked") @Override protected Object openDialogBox(Control cellEditorWindow) {
		Set<String> triggers = (Set<String>) getValue();
		Set<String> newTriggers = FluxDialogs.getTriggers(cellEditorWindow.getShell(), triggers);
		if (triggers.equals(newTriggers)) return null;
		
		return newTriggers;
	}
}
