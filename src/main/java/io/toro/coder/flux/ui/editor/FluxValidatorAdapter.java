/*
 * Keeps the flux validator's errors for one flux file and mirrors them as workspace problem
 * markers on that file. validate runs the validator, indexes each error by its offending model
 * object, and rebuilds all markers only when the error list has changed. Editor code then asks for
 * the errors or markers of a selected state or transition by looking up the underlying model
 * object. Markers are created and deleted inside workspace runs that hold the file's marker rule.
 * dispose removes every marker this adapter has created.
 */
package io.toro.coder.flux.ui.editor;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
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

	private List<FluxDefinitionError> errors;
	/**
	 * Keyed by each error's offender. HashMultimap stores each key and error pair once and keeps
	 * no order within a key.
	 */
	private Multimap<Object, FluxDefinitionError> modelToErrors;

	/**
	 * Holds only errors that got a marker. It stays empty when the file did not exist at the last
	 * conversion.
	 */
	private Map<FluxDefinitionError, IMarker> errorToMarker;

	public FluxValidatorAdapter(FluxValidator fluxValidator, IFile fluxFile) {
		this.fluxValidator = fluxValidator;
		this.fluxFile = fluxFile;
		this.errors = new ArrayList<>();
		this.errorToMarker = new LinkedHashMap<>();
		this.modelToErrors = HashMultimap.create();
	}

	/**
	 * Markers created from the next change onward go on the new file.
	 */
	public void setFluxFile(IFile fluxFile) {
		this.fluxFile = fluxFile;
	}

	/**
	 * Returns true only when the new error list differs from the previous one by List.equals,
	 * which compares order and element equality; only then are markers regenerated. The error
	 * index is rebuilt on every call either way. For example, two runs that report the same errors
	 * in the same order return false and leave the markers alone.
	 */
	public boolean validate(FluxObservable flux) throws CoreException {
		List<FluxDefinitionError> oldErrors = new ArrayList<>(errors);
		errors.clear();
		modelToErrors.clear();
		errors.addAll(fluxValidator.validate(flux.getFlux()));
		// Lookups by state or transition succeed only if the offender is the same model object
		// that getState or getTransition returns.
		errors.forEach(error -> modelToErrors.put(error.getOffender(), error));
		if (!oldErrors.equals(errors)) {
			convertErrorsToMarkers();
			return true;
		}

		return false;
	}

	public boolean hasErrors() {
		return !errors.isEmpty();
	}

	public List<IMarker> getMarkers() {
		return new ArrayList<>(errorToMarker.values());
	}

	/**
	 * Errors that have no marker are skipped, so this can return fewer entries than
	 * getErrors(target).
	 */
	public List<IMarker> getMarkers(Object target) {
		return getErrors(target).stream().map(error -> errorToMarker.get(error)).filter(Objects::nonNull)
				.collect(Collectors.toList());
	}

	/**
	 * The result is the first element of a HashMultimap bucket, so which error it picks is not
	 * tied to the validator's order.
	 */
	public Optional<FluxDefinitionError> getFirstError(Object target) {
		Collection<FluxDefinitionError> errors = null;
		if (target instanceof FluxStateObservable) {
			errors = getErrors((FluxStateObservable) target);
		}
		if (target instanceof FluxStateTransitionObservable) {
			errors = getErrors((FluxStateTransitionObservable) target);
		}
		if (errors != null && !errors.isEmpty()) {
			return Optional.of(errors.iterator().next());
		}

		return Optional.empty();
	}

	public List<FluxDefinitionError> getErrors() {
		return errors;
	}

	/**
	 * Returns an empty list for any target that is neither a state nor a transition observable.
	 * Otherwise it returns a fresh copy the caller may change.
	 */
	public List<FluxDefinitionError> getErrors(Object target) {
		Collection<FluxDefinitionError> errors = Collections.emptyList();
		if (target instanceof FluxStateObservable) {
			errors = getErrors((FluxStateObservable) target);
		} else if (target instanceof FluxStateTransitionObservable) {
			errors = getErrors((FluxStateTransitionObservable) target);
		} else {
			return Collections.emptyList();
		}

		return new ArrayList<>(errors);
	}

	public List<FluxDefinitionError> getErrors(FluxStateObservable fluxState) {
		return new ArrayList<>(modelToErrors.get(fluxState.getState()));
	}

	public List<FluxDefinitionError> getErrors(FluxStateTransitionObservable transition) {
		return new ArrayList<>(modelToErrors.get(transition.getTransition()));
	}

	public void dispose() {
		clearMarkers();
	}

	/**
	 * Deletes markers inside a workspace run under the file's marker rule, so the deletions are
	 * batched. The map is cleared even if the run fails.
	 */
	private void clearMarkers() {
		try {
			ResourcesPlugin.getWorkspace().run(monitor -> {
				errorToMarker.values().forEach(marker -> {
					try {
						marker.delete();
					} catch (CoreException e1) {
					}
				});
			}, createMarkerRule(), IResource.NONE, null);
		} catch (CoreException e) {
			StatusManager.getManager().handle(e, "io.toro.coder.flux.ui");
		}

		errorToMarker.clear();
	}

	/**
	 * Old markers are removed first, so markers never pile up across validations. When the file
	 * does not exist, no markers are made and getMarkers returns an empty list.
	 */
	private void convertErrorsToMarkers() throws CoreException {
		clearMarkers();
		if (fluxFile.exists()) {
			ResourcesPlugin.getWorkspace().run(monitor -> {
				for (FluxDefinitionError error : errors) {
					IMarker marker = fluxFile.createMarker("io.toro.coder.flux.ui.marker.FluxProblem");
					marker.setAttribute(IMarker.MESSAGE, error.getMessage());
					marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
					// Null when the error is neither a state nor a transition error.
					marker.setAttribute(IMarker.LOCATION, getLocation(error));
					// Stores the error's class name so marker consumers can tell error kinds
					// apart.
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

	/**
	 * The checks are independent, so an error of several types gets each set of attributes, and a
	 * later write to the same key wins. Indexes come from List.indexOf and are -1 when the element
	 * is not in the list.
	 */
	private void setErrorAttributes(FluxDefinitionError error, IMarker marker) throws CoreException {
		if (error instanceof FluxStateDefinitionError) {
			FluxStateDefinitionError stateError = (FluxStateDefinitionError) error;
			marker.setAttribute("io.toro.coder.flux.ui.marker.stateName", stateError.getState().getName());
		}

		if (error instanceof FluxStateTransitionDefinitionError) {
			FluxStateTransitionDefinitionError transitionError = (FluxStateTransitionDefinitionError) error;
			marker.setAttribute("io.toro.coder.flux.ui.marker.stateName", transitionError.getState().getName());
			marker.setAttribute("io.toro.coder.flux.ui.marker.transitionIndex",
					transitionError.getState().getTransitions().indexOf(transitionError.getTransition()));
		}

		if (error instanceof FluxEventDoesNotMatchTransitionError) {
			FluxEventDoesNotMatchTransitionError eventError = (FluxEventDoesNotMatchTransitionError) error;
			marker.setAttribute("io.toro.coder.flux.ui.marker.mapLineIndex", eventError.getSetStepIndex());
		}

		if (error instanceof InvalidMappingInTransitionError) {
			InvalidMappingInTransitionError transitionError = (InvalidMappingInTransitionError) error;
			marker.setAttribute("io.toro.coder.flux.ui.marker.mapLineIndex",
					transitionError.getTransition().getLines().indexOf(transitionError.getLine()));
		}

		// Marks the first transition with a blank event. For example, with transitions [event
		// "go", event ""], the transitionIndex is 1. With no blank-event transition, no index is
		// set.
		if (error instanceof AutoTransitionInDecisionStateError) {
			AutoTransitionInDecisionStateError stateError = (AutoTransitionInDecisionStateError) error;
			Optional<FluxStateTransition> autoTrans = stateError.getState().getTransitions().stream()
					.filter(t -> StringUtils.isBlank(t.getEvent())).findFirst();
			if (autoTrans.isPresent()) {
				marker.setAttribute("io.toro.coder.flux.ui.marker.transitionIndex",
						stateError.getState().getTransitions().indexOf(autoTrans.get()));
			}
		}

		if (error instanceof NoWaitAutoTransitionInMultiTransitionWaitingStateError) {
			NoWaitAutoTransitionInMultiTransitionWaitingStateError stateError = (NoWaitAutoTransitionInMultiTransitionWaitingStateError) error;
			Optional<FluxStateTransition> autoTrans = stateError.getState().getTransitions().stream()
					.filter(t -> StringUtils.isBlank(t.getEvent())).findFirst();
			if (autoTrans.isPresent()) {
				marker.setAttribute("io.toro.coder.flux.ui.marker.transitionIndex",
						stateError.getState().getTransitions().indexOf(autoTrans.get()));
			}
		}

	}

	/**
	 * State errors take precedence over transition errors. A transition location reads
	 * "Transition: <event> at <state display name>".
	 */
	private String getLocation(FluxDefinitionError error) {
		String location = null;
		if (error instanceof FluxStateDefinitionError) {
			location = "State: " + ((FluxStateDefinitionError) error).getState().getDisplayName();
		} else if (error instanceof FluxStateTransitionDefinitionError) {
			FluxStateTransitionDefinitionError transitionError = (FluxStateTransitionDefinitionError) error;
			location = "Transition: " + FluxUtil.getEvent(transitionError.getTransition()) + " at "
					+ transitionError.getState().getDisplayName();
		}

		return location;
	}
}
