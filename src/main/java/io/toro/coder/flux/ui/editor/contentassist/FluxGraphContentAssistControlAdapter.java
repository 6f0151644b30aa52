/*
 * Tells content assist where a popup belongs in the flux graph viewer, what it applies to, and how
 * to select the result. A selected state gives a square around it, a selected transition gives a
 * zero-size point at its parent state, and otherwise the popup goes at the mouse. With nothing
 * selected, the target is the viewer's input.
 */
package io.toro.coder.flux.ui.editor.contentassist;

import static io.toro.coder.flux.ui.editor.FluxGraphRenderer.DIAMETER;
import static io.toro.coder.flux.ui.editor.FluxGraphRenderer.RADIUS;

import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.flux.ui.graph.GraphViewer;
import io.toro.coder.ui.contentassist.ContentAssistControlAdapter;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class FluxGraphContentAssistControlAdapter implements ContentAssistControlAdapter {
	private GraphViewer viewer;

	public FluxGraphContentAssistControlAdapter(GraphViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public Rectangle getInsertionBounds() {
		IStructuredSelection selection = viewer.getStructuredSelection();
		if (selection.getFirstElement() instanceof FluxStateObservable) {
			FluxStateObservable fluxState = (FluxStateObservable) selection.getFirstElement();
			// 80x80 box centred on the state
			return new Rectangle(fluxState.getX() - RADIUS, fluxState.getY() - RADIUS, DIAMETER, DIAMETER);
		} else if (selection.getFirstElement() instanceof FluxStateTransitionObservable) {
			FluxStateTransitionObservable transition = (FluxStateTransitionObservable) selection.getFirstElement();
			FluxStateObservable fluxState = transition.getFluxParent();
			// A zero-size rectangle at the parent state's stored coordinates, which the state case
			// treats as the centre.
			return new Rectangle(fluxState.getX(), fluxState.getY(), 0, 0);
		} else {
			Point point = viewer.getMousePosition();
			// A 1x1 rectangle at the mouse position relative to the viewer.
			return new Rectangle(point.x, point.y, 1, 1);
		}
	}

	@Override
	public ISelection getSelection() {
		IStructuredSelection selection = viewer.getStructuredSelection();
		if (selection.isEmpty()) {
			// Wraps the viewer input so callers always get a non-empty selection.
			return new StructuredSelection(viewer.getInput());
		} else {
			return selection;
		}

	}

	@Override
	public Object getTarget() {
		IStructuredSelection selection = viewer.getStructuredSelection();
		if (selection.isEmpty()) {
			return viewer.getInput();
		} else {
			return selection.getFirstElement();
		}
	}

	@Override
	public void setSelection(ISelection selection) {
		viewer.setSelection(selection);
	}

}
