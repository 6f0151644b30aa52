/*
 * A text cell with a dialog button for editing a transition's wait expression as a script. The
 * resolver, context factory and transition must be set through the setters before the dialog
 * opens. The factory builds the model context from the transition, and the chosen script becomes
 * both the cell text and its value.
 */
package io.toro.coder.flux.ui.property.celleditor;

import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.flux.ui.editor.FluxGloopContextFactory;
import io.toro.coder.flux.ui.property.EditWaitExpressionDialog;
import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.ui.control.celleditor.TextDialogCellEditor;
import io.toro.gloop.resolver.GloopResolver;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class TransitionWaitExpressionCellEditor extends TextDialogCellEditor {

	private GloopResolver gloopResolver;
	private FluxGloopContextFactory contextFactory;
	private FluxStateTransitionObservable transition;

	public TransitionWaitExpressionCellEditor(Composite parent) {
		super(parent);
	}

	@Override protected Object openDialog(Control cellEditorWindow) {
		
		GloopModelObservable[] context = contextFactory.makeContext(transition);
		EditWaitExpressionDialog dlg = new EditWaitExpressionDialog(cellEditorWindow.getShell(), gloopResolver);
		// Only the first context model is used; an empty array leaves the dialog without a
		// context.
		if (context.length > 0) {
			dlg.setContext(context[0]);
		}
		
		Object value = getValue();
		// Non-string values, including null, leave the dialog's script at its default.
		if (value instanceof String) {
			dlg.setInitialScript((String) value);
		}
		
		if (dlg.open() == Window.OK) {
			// The text field is updated as well as the returned value, so the cell shows the new
			// script straight away.
			setTextValue(dlg.getScript());
			return dlg.getScript();
		}
		
		return null;
	}
	
	public void setGloopResolver(GloopResolver gloopResolver) {
		this.gloopResolver = gloopResolver;
	}
	
	public void setContextFactory(FluxGloopContextFactory contextFactory) {
		this.contextFactory = contextFactory;
	}
	
	public void setTransition(FluxStateTransitionObservable transition) {
		this.transition = transition;
	}
}
