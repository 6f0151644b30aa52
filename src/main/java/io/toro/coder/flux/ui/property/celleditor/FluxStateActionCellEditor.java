/*
 * A property cell whose button opens SelectFluxStateActionDialog and stores the chosen action as
 * the cell value. The metadata cache, resolver and target state come in through the setters and
 * are passed to the dialog when it opens, so they must be set before the button is used. An
 * optional label provider controls how the current value is shown.
 */
package io.toro.coder.flux.ui.property.celleditor;

import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.ui.property.SelectFluxStateActionDialog;
import io.toro.coder.gloop.core.indexing.GloopResourceMetadataCache;
import io.toro.coder.gloop.core.model.CoderGloopResolver;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class FluxStateActionCellEditor extends DialogCellEditor {
	private LabelProvider actionLabelProvider;
	
	private GloopResourceMetadataCache metadataCache;
	private CoderGloopResolver gloopResolver;
	private FluxStateObservable targetState;
	
	public FluxStateActionCellEditor() {
	}
	
	public FluxStateActionCellEditor(Composite parent) {
		super(parent);
	}
	
	public FluxStateActionCellEditor(Composite parent, int style) {
		super(parent, style);
	}
	
	@Override protected Object openDialogBox(Control cellEditorWindow) {
		
		SelectFluxStateActionDialog dlg = new SelectFluxStateActionDialog(
				cellEditorWindow.getShell(), metadataCache, gloopResolver, targetState);
		
		// Cancel returns null, which the dialog cell editor treats as no change; OK may also yield
		// null when no state action was picked.
		if (dlg.open() == IDialogConstants.OK_ID) {
			return dlg.getFluxStateAction();
		}
		
		return null;
	}
	
	@Override protected void updateContents(Object value) {
		// Without a custom label provider, the default text of the value is shown; with one, a
		// null value shows as an empty label.
		if (actionLabelProvider != null) {
			getDefaultLabel().setText(value == null ? "" : actionLabelProvider.getText(value));
			
		} else {
			super.updateContents(value);
		}
	}

	public void setActionLabelProvider(LabelProvider actionLabelProvider) {
		this.actionLabelProvider = actionLabelProvider;
	}
	
	public void setMetadataCache(GloopResourceMetadataCache metadataCache) {
		this.metadataCache = metadataCache;
	}
	
	public void setGloopResolver(CoderGloopResolver gloopResolver) {
		this.gloopResolver = gloopResolver;
	}
	
	public void setTargetState(FluxStateObservable targetState) {
		this.targetState = targetState;
	}
}
