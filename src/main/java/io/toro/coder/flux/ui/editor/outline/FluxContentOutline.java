/*
 * Lists a flux's states in a filterable outline table and forwards outline selections to an
 * attached graph viewer. The viewer's input is the flux's state list, shown through an
 * observable-list content provider, and setFlux swaps a new list in. States get start, terminal or
 * plain icons, and the filter matches names or display names without regard to case.
 */
package io.toro.coder.flux.ui.editor.outline;

import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.util.FluxUtil;
import io.toro.coder.flux.ui.editor.FluxLabelProvider;
import io.toro.coder.flux.ui.graph.GraphViewer;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;
import io.toro.coder.ui.outline.FilteredTableContentOutline;
import io.toro.coder.ui.util.SearchPatternFilter;

import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.dialogs.SearchPattern;

public class FluxContentOutline extends FilteredTableContentOutline {
	private FluxObservable flux;
	
	private GraphViewer graphViewer;
	
	public FluxContentOutline(FluxObservable flux) {
		this.flux = flux;
	}

	@Override
	public void init() {
		// The graph viewer is checked when each event fires, so selections made before
		// setGraphViewer is called are dropped.
		getOutlineViewer().addSelectionChangedListener(e -> {
			if(graphViewer != null) {
				graphViewer.setSelection(e.getSelection(), true);
			}
		});
		getOutlineViewer().setInput(flux.getStates());
	}

	/**
	 * init and makeLabelProvider read this field; an outline already shown lists the new states.
	 */
	public void setFlux(FluxObservable flux) {
		this.flux = flux;
		// Before the viewer is created or after its control is disposed, only the field is
		// updated.
		if(getOutlineViewer() != null && !getOutlineViewer().getControl().isDisposed()) {
			getOutlineViewer().setInput(flux.getStates());
		}
	}

	@Override
	public SearchPatternFilter makeFilter() {
		return new FluxStateFilter();
	}

	@Override
	public IStructuredContentProvider makeContentProvider() {
		return new ObservableListContentProvider();
	}

	@Override
	public IBaseLabelProvider makeLabelProvider() {
		// The label provider receives the flux current at creation; later setFlux calls do not
		// reach it.
		return new FluxLabelProvider(flux, null, null) {
			@Override
			public Image getImage(Object element) {
				if(element instanceof FluxStateObservable) {
					FluxStateObservable fluxState = (FluxStateObservable)element;
					// The start check comes first, so a state that is both start and terminal
					// shows the start icon.
					if(FluxUtil.isStartState(fluxState)) {
						return CoderUIPlugin.getImage(Images.FLUX_STATE_START);
					}else if(FluxUtil.isTerminalState(fluxState)) {
						return CoderUIPlugin.getImage(Images.FLUX_STATE_TERMINAL);
					}else {
						return CoderUIPlugin.getImage(Images.FLUX_STATE);
					}
				}else {
					return null;
				}
			}
		};
	}

	@Override
	public String getSearchMessage() {
		return "Search Flux state name or pattern (*)";
	}

	public void setGraphViewer(GraphViewer graphViewer) {
		this.graphViewer = graphViewer;
	}
	
	private class FluxStateFilter extends SearchPatternFilter {

		@Override
		public boolean select(Viewer viewer, SearchPattern searchPattern, Object parentElement, Object element) {
			if(element instanceof FluxStateObservable) {
				FluxStateObservable fluxState = (FluxStateObservable)element;
				// Both texts and the pattern are lowercased, and either a pattern match or a plain
				// substring hit on name or display name keeps the state; for example, pattern
				// "Pay" keeps a state named "processPayment" through the substring test.
				String stateName = fluxState.getName().toLowerCase();
				String stateDisplayName = fluxState.getDisplayName().toLowerCase();
				String pattern = searchPattern.getPattern().toLowerCase();
				return searchPattern.matches(stateName) || stateName.contains(pattern) || searchPattern.matches(stateDisplayName) || stateDisplayName.contains(pattern);
			} else {
				// Elements that are not states are always hidden.
				return false;
			}
		}
	}

}
