/*
 * Runs a FluxValidator over a flux model and mirrors its errors as problem markers on the flux
 * file, so the editor can ask which errors and markers belong to a given state or transition.
 * validate replaces the error list and the offender-to-errors index, and only when the new list
 * differs from the old one does it rebuild markers: clearMarkers deletes every tracked marker,
 * then convertErrorsToMarkers creates one marker per error. Lookups by target go through the
 * index, which is keyed by the underlying state or transition model object, not by its observable
 * wrapper. Marker creation and the scheduling rule both read the current fluxFile field.
 */
package io.toro.coder.flux.ui.editor.validation;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.flux.core.model.validation.MissingDependencyError;
import io.toro.coder.flux.core.util.FluxUtil;
import io.toro.fluxengine.model.FluxStateTransition;
import io.toro.fluxengine.validator.FluxValidator;
import io.toro.fluxengine.validator.error.AutoTransitionInDecisionStateError;
import io.toro.fluxengine.validator.error.FluxDefinitionError;
import io.toro.fluxengine.validator.error.FluxEventDoesNotMatchTransitionError;
import io.toro.fluxengine.validator.error.FluxStateDefinitionError;
import io.toro.fluxengine.validator.error.FluxStateTransitionDefinitionError;
import io.toro.fluxengine.validator.error.InvalidMappingInTransitionError;
import io.toro.fluxengine.validator.error.NoWaitAutoTransitionInMultiTransitionWaitingStateError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.ui.statushandlers.StatusManager;

public class FluxValidatorAdapter {
	private FluxValidator fluxValidator;
	
	private IFile fluxFile;
	
	/**
	 * Errors from the latest validate call, in the validator's order; getErrors() hands out this
	 * live list, not a copy.
	 */
	private List<FluxDefinitionError> errors;

	/**
	 * Index from each error's offender (the raw model object) to its errors; a HashMultimap, so
	 * order within one key is not validation order and an equal error for the same offender is
	 * kept once.
	 */
	private Multimap<Object, FluxDefinitionError> modelToErrors;
	
	/**
	 * Error to the marker created for it, insertion-ordered so getMarkers() follows creation
	 * order.
	 */
	private Map<FluxDefinitionError, IMarker> errorToMarker;

	public FluxValidatorAdapter(FluxValidator fluxValidator, IFile fluxFile) {
		this.fluxValidator = fluxValidator;
		this.fluxFile = fluxFile;
		this.errors = new ArrayList<>();
		this.errorToMarker = new LinkedHashMap<>();
		this.modelToErrors = HashMultimap.create();
	}

	public void setFluxFile(IFile fluxFile) {
		this.fluxFile = fluxFile;
	}

	/**
	 * Returns true when the errors changed and markers were rebuilt, false when the new list
	 * equals the old one element by element, in which case the existing markers stay; the same two
	 * errors in swapped order count as a change.
	 */
	public boolean validate(FluxObservable flux) throws CoreException {
		// The copy must be taken before the clear below, since errors is cleared in place and
		// would otherwise be compared with itself.
		List<FluxDefinitionError> oldErrors = new ArrayList<>(this.errors);

		errors.clear();
		modelToErrors.clear();
		
		errors.addAll(fluxValidator.validate(flux.getFlux()));
		
		errors.forEach(error -> {
			modelToErrors.put(error.getOffender(), error);
		});
		
		if (!oldErrors.equals(errors)) {
			convertErrorsToMarkers();
			return true;
		}
		
		return false;
	}
	
	public boolean hasErrors() {
		return !this.errors.isEmpty();
	}
	
	public List<IMarker> getMarkers() {
		return new ArrayList<>(this.errorToMarker.values());
	}

	/**
	 * Errors that have no marker, as when the file did not exist at rebuild time, are dropped from
	 * the result.
	 */
	public List<IMarker> getMarkers(Object target) {
		return getErrors(target).stream()
			.map(this.errorToMarker::get)
			.filter(Objects::nonNull)
			.collect(Collectors.toList());
	}
	
	/**
	 * Yields the first of the target's errors in multimap iteration order, which need not be
	 * validation order; a target of any other type yields empty.
	 */
	public Optional<FluxDefinitionError> getFirstError(Object target) {
		Collection<FluxDefinitionError> targetErrors = null;
		
		if (target instanceof FluxStateObservable) {
			targetErrors = getErrors((FluxStateObservable) target);
		}
		if (target instanceof FluxStateTransitionObservable) {
			targetErrors = getErrors((FluxStateTransitionObservable) target);
		}
		
		if (targetErrors != null && !targetErrors.isEmpty()) {
			return Optional.of(targetErrors.iterator().next());
		}
		
		return Optional.empty();
	}
	
	public List<FluxDefinitionError> getErrors() {
		return this.errors;
	}

	/**
	 * Dispatches on the runtime type of target; anything other than a state or transition
	 * observable gets an empty list.
	 */
	public List<FluxDefinitionError> getErrors(Object target) {
		Collection<FluxDefinitionError> targetErrors = Collections.emptyList();
		if (target instanceof FluxStateObservable) {
			targetErrors = getErrors((FluxStateObservable) target);
		}
		else if (target instanceof FluxStateTransitionObservable) {
			targetErrors = getErrors((FluxStateTransitionObservable) target);
		}
		else {
			return Collections.emptyList();
		}

		return new ArrayList<>(targetErrors);
	}
	
	/**
	 * Keyed by the wrapped state, so two observables wrapping the same state see the same errors.
	 */
	public List<FluxDefinitionError> getErrors(FluxStateObservable fluxState) {
		return new ArrayList<>(this.modelToErrors.get(fluxState.getState()));
	}
	
	public List<FluxDefinitionError> getErrors(FluxStateTransitionObservable transition) {
		return new ArrayList<>(this.modelToErrors.get(transition.getTransition()));
	}

	public void dispose() {
		clearMarkers();
	}

	/**
	 * Deletes inside one workspace operation under the file's marker rule; a marker that fails to
	 * delete is skipped, and the map is cleared in every case, even when the whole operation
	 * fails.
	 */
	private void clearMarkers() {
		try {
			ResourcesPlugin.getWorkspace().run(monitor -> {
				errorToMarker.values().forEach(marker -> {
					try {
						marker.delete();
					} catch (CoreException e) {

					}
				});
			}, createMarkerRule(), IResource.NONE, null);
		} catch (CoreException e) {
			// The failure is reported through the status manager rather than thrown, so dispose
			// and the rebuild carry on.
			StatusManager.getManager().handle(e, "io.toro.coder.flux.ui");
		}
		
		this.errorToMarker.clear();
	}

	/**
	 * Always clears first; if the file does not exist no markers are made, so errors can be
	 * non-empty while getMarkers() returns nothing. A CoreException from marker creation
	 * propagates out of validate.
	 */
	private void convertErrorsToMarkers() throws CoreException {
		clearMarkers();

		if (fluxFile.exists()) {
			ResourcesPlugin.getWorkspace().run(monitor -> {
				for (FluxDefinitionError error : errors) {
					IMarker marker = fluxFile.createMarker("io.toro.coder.flux.ui.marker.FluxProblem");
					
					marker.setAttribute(IMarker.MESSAGE, error.getMessage());
					marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
					// Null for error types getLocation does not handle.
					marker.setAttribute(IMarker.LOCATION, getLocation(error));
					// Stores the error's concrete class name so consumers of the marker can tell
					// error kinds apart.
					marker.setAttribute("io.toro.coder.flux.ui.marker.fluxProblemId", error.getClass().getName());
					
					setErrorAttributes(error, marker);
					errorToMarker.put(error, marker);
				}
			}, createMarkerRule(), IResource.NONE, null);
		}
	}
	
	private ISchedulingRule createMarkerRule() {
		return ResourcesPlugin.getWorkspace().getRuleFactory().markerRule(fluxFile);
	}

	@SuppressWarnings("rawtypes")
	private void setErrorAttributes(FluxDefinitionError error, IMarker marker) throws CoreException {
		if (error instanceof FluxStateDefinitionError) {
			FluxStateDefinitionError stateError = (FluxStateDefinitionError) error;
			marker.setAttribute("io.toro.coder.flux.ui.marker.stateName", stateError.getState().getName());
		}
		
		if (error instanceof FluxStateTransitionDefinitionError) {
			FluxStateTransitionDefinitionError transitionError = (FluxStateTransitionDefinitionError) error;

			marker.setAttribute("io.toro.coder.flux.ui.marker.stateName", transitionError.getState().getName());
			// Position of the offending transition in its state's list; indexOf gives -1 if it is
			// absent.
			marker.setAttribute("io.toro.coder.flux.ui.marker.transitionIndex", transitionError.getState().getTransitions().indexOf(transitionError.getTransition()));
		}
		
		if (error instanceof FluxEventDoesNotMatchTransitionError) {
			FluxEventDoesNotMatchTransitionError eventError = (FluxEventDoesNotMatchTransitionError) error;
			marker.setAttribute("io.toro.coder.flux.ui.marker.mapLineIndex", eventError.getSetStepIndex());
		}
		
		if (error instanceof InvalidMappingInTransitionError) {
			InvalidMappingInTransitionError transitionError = (InvalidMappingInTransitionError) error;
			// Position of the offending mapping line within the transition's lines, -1 if absent.
			marker.setAttribute("io.toro.coder.flux.ui.marker.mapLineIndex", transitionError.getTransition().getLines().indexOf(transitionError.getLine()));
		}
		
		if (error instanceof AutoTransitionInDecisionStateError) {
			AutoTransitionInDecisionStateError stateError = (AutoTransitionInDecisionStateError) error;
			// The auto transition is the first with a blank event (null, empty or whitespace); for
			// events ["submit", "", " "] the index is 1, and with no blank event no index is set.
			Optional<FluxStateTransition> autoTrans = stateError.getState().getTransitions().stream()
					.filter(t -> StringUtils.isBlank(t.getEvent()))
					.findFirst();
			if (autoTrans.isPresent()) {
				marker.setAttribute("io.toro.coder.flux.ui.marker.transitionIndex", stateError.getState().getTransitions().indexOf(autoTrans.get()));
			}
		}
		
		if (error instanceof NoWaitAutoTransitionInMultiTransitionWaitingStateError) {
			// Same blank-event lookup as for decision states.
			NoWaitAutoTransitionInMultiTransitionWaitingStateError stateError = (NoWaitAutoTransitionInMultiTransitionWaitingStateError) error;
			Optional<FluxStateTransition> autoTrans = stateError.getState().getTransitions().stream()
					.filter(t -> StringUtils.isBlank(t.getEvent()))
					.findFirst();
			if (autoTrans.isPresent()) {
				marker.setAttribute("io.toro.coder.flux.ui.marker.transitionIndex", stateError.getState().getTransitions().indexOf(autoTrans.get()));
			}
		}
		
		if (error instanceof MissingDependencyError) {
			marker.setAttribute("io.toro.coder.dependency.requiredPackageName", ((MissingDependencyError) error).getRequiredPackageName());
		}
	}

	/**
	 * Builds text such as "State: Review" or "Transition: submit at Review"; the else-if order
	 * means a state error wins over a transition error, and other types give null.
	 */
	private String getLocation(FluxDefinitionError error) {
		String location = null;
		if (error instanceof FluxStateDefinitionError) {
			location = "State: " + ((FluxStateDefinitionError) error).getState().getDisplayName();
		} else if (error instanceof FluxStateTransitionDefinitionError) {
			FluxStateTransitionDefinitionError transitionError = (FluxStateTransitionDefinitionError) error;
			location = "Transition: " + FluxUtil.getEvent(transitionError.getTransition()) + " at "
					+ transitionError.getState().getDisplayName();
		} else if (error instanceof MissingDependencyError) {
			location = ((MissingDependencyError) error).getLocation();
		}
		return location;
	}
}
