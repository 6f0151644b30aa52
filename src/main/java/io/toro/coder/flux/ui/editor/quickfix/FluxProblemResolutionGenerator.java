/*
 * Maps a flux problem marker to its quick fixes by the marker's problem id, which is compared with
 * the fully qualified class names of flux engine validator errors. Each resolution is created once
 * per generator, and the same instances are returned for every marker; the shown resolutions keep
 * no fields and take all input from the marker when run. The order of the adds sets the order of
 * the returned array.
 */
package io.toro.coder.flux.ui.editor.quickfix;

import io.toro.fluxengine.validator.error.AutoTransitionInDecisionStateError;
import io.toro.fluxengine.validator.error.FluxEventDoesNotMatchTransitionError;
import io.toro.fluxengine.validator.error.FluxEventNotMappedError;
import io.toro.fluxengine.validator.error.InvalidMappingInTransitionError;
import io.toro.fluxengine.validator.error.InvalidWaitExpressionError;
import io.toro.fluxengine.validator.error.NoWaitAutoTransitionInMultiTransitionWaitingStateError;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.IMarkerResolutionGenerator2;

public class FluxProblemResolutionGenerator implements IMarkerResolutionGenerator2 {
	
	private SetTransitionEventResolution setTransitionEventResolution = new SetTransitionEventResolution();
	private ToggleWaitingStateResolution toggleWaitingStateResolution = new ToggleWaitingStateResolution();
	private DeleteTransitionResolution deleteTransitionResolution = new DeleteTransitionResolution();
	private DeleteStateResolution deleteStateResolution = new DeleteStateResolution();
	private SetWaitExpressionResolution setWaitExpressionResolution = new SetWaitExpressionResolution();
	private DeleteTransitionMaplineResolution deleteTransitionMaplineResolution = new DeleteTransitionMaplineResolution();
	private SetFluxEventResolution setFluxEventResolution = new SetFluxEventResolution();
	private EditFluxEventResolution editFluxEventResolution = new EditFluxEventResolution();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IMarkerResolution[] getResolutions(IMarker marker) {
		List<IMarkerResolution> resolutions = new ArrayList<>();
	
		// A missing id gives an empty string, which matches none of the error names, so the result
		// is an empty array.
		String problemId = marker.getAttribute("io.toro.coder.flux.ui.marker.fluxProblemId", "");
		
		// The checks are separate ifs, but an id can equal only one class name, so at most one
		// block adds fixes. For an automatic transition in a decision state the offered fixes are:
		// set its event, toggle waiting, delete the transition, delete the state.
		if (problemId.equals(AutoTransitionInDecisionStateError.class.getName())) {
			 resolutions.add(setTransitionEventResolution);
			 resolutions.add(toggleWaitingStateResolution);
			 resolutions.add(deleteTransitionResolution);
			 resolutions.add(deleteStateResolution);
		}
		if (problemId.equals(NoWaitAutoTransitionInMultiTransitionWaitingStateError.class.getName())) {
			resolutions.add(setWaitExpressionResolution);
			resolutions.add(setTransitionEventResolution);
			resolutions.add(deleteTransitionResolution);
			resolutions.add(deleteStateResolution);
		}
		
		if (problemId.equals(InvalidMappingInTransitionError.class.getName())) {
			resolutions.add(deleteTransitionMaplineResolution);
			resolutions.add(deleteTransitionResolution);			
		}
		
		if (problemId.equals(FluxEventNotMappedError.class.getName())) {
			resolutions.add(setFluxEventResolution);	
			resolutions.add(deleteStateResolution);			
		}
		
		if (problemId.equals(FluxEventDoesNotMatchTransitionError.class.getName())) {
			resolutions.add(editFluxEventResolution);		
			resolutions.add(deleteStateResolution);			
		}
		
		if (problemId.equals(InvalidWaitExpressionError.class.getName())) {
			resolutions.add(setWaitExpressionResolution);		
			resolutions.add(deleteTransitionResolution);			
		}
		
		return resolutions.toArray(new IMarkerResolution[0]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasResolutions(IMarker marker) {
		try {
			// Any value for the problem id, even one that no block in getResolutions matches,
			// reports true; a failure reading the attribute counts as no resolutions.
			if (marker.getAttribute("io.toro.coder.flux.ui.marker.fluxProblemId") != null) {
				return true;
			}
		} catch (CoreException e) {			
		}
		return false;
	}
	

}
