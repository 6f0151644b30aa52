/*
 * Static factory for undoable edits to a Flux model's states and transitions. Single edits are
 * ModifyListOperation adds or removals on a parent's list, or property sets from
 * GloopOperationFactory. Edits with several steps are grouped in one BatchOperation so a single
 * undo reverts them all. Callers execute the returned operation; some methods also change state
 * objects at once, as noted.
 */
package io.toro.coder.flux.ui.operations;

import io.toro.coder.core.operation.BatchOperation;
import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.flux.core.util.FluxUtil;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.gloop.core.operation.ModifyListOperation;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.swt.graphics.Point;

public abstract class FluxOperationFactory {

  private FluxOperationFactory() {
  }

  public static IUndoableOperation createAddState(FluxObservable flux,
      FluxStateObservable fluxState) {
    // The parent link is set now, not when the returned operation executes.
    fluxState.setFluxParent(flux);
    return new ModifyListOperation("Add State", flux.getStates(), fluxState, true);
  }

  public static IUndoableOperation createAddStates(FluxObservable flux,
      List<FluxStateObservable> states) {
    BatchOperation.BatchOperationBuilder opBuilder =
        new BatchOperation.BatchOperationBuilder("Paste Flux State(s)");

    // Pasted states are renamed immediately. Each chosen name is added to the list, so pasted
    // states that share a name get distinct names from one another and from existing states.
    List<String> stateInDocumentNames = FluxUtil.getStateNames(flux);
    for (FluxStateObservable fluxState : states) {
      fluxState.setFluxParent(flux);
      String uniqueName = FluxUtil.generateUniqueStateName(stateInDocumentNames, fluxState.getName());
      fluxState.getState().setName(uniqueName);
      stateInDocumentNames.add(uniqueName);
      opBuilder.addOperation(createAddState(flux, fluxState));
    }
    return opBuilder.build();
  }

  public static IUndoableOperation createDeleteStates(List<FluxStateObservable> states) {
    BatchOperation.BatchOperationBuilder opBuilder =
        new BatchOperation.BatchOperationBuilder("Delete State(s)");
    // Empty input gives an empty batch. Every state is assumed to share the first state's parent,
    // and only that parent's transitions are scanned.
    if (!states.isEmpty()) {
      Set<String> statesToDeleteNames = states.stream().map(FluxStateObservable::getName).collect(
          Collectors.toSet());

      List<FluxStateTransitionObservable> transitions = FluxUtil.getTransitions(states.get(0).getFluxParent());

      // Transitions pointing at a deleted state are removed before the states, so none is left
      // targeting a missing state. Transitions leaving a deleted state are not listed separately.
      for (FluxStateTransitionObservable transition : transitions) {
        if (statesToDeleteNames.contains(transition.getTo())) {
          opBuilder.addOperation(createDeleteTransition(transition));
        }
      }
      for (FluxStateObservable state : states) {
        opBuilder.addOperation(createDeleteState(state));
      }
    }

    return opBuilder.build();
  }

  public static IUndoableOperation createDeleteState(FluxStateObservable fluxState) {
    return new ModifyListOperation("Delete State", fluxState.getFluxParent().getStates(),
        fluxState,
        false);
  }

  public static IUndoableOperation createDeleteTransitions(
      List<FluxStateTransitionObservable> deletedTransitions) {
    BatchOperation.BatchOperationBuilder opBuilder =
        new BatchOperation.BatchOperationBuilder("Delete Transition(s)");
    // Empty input gives an empty batch.
    if (!deletedTransitions.isEmpty()) {
      for (FluxStateTransitionObservable transitionObservable : deletedTransitions) {
        opBuilder.addOperation(createDeleteTransition(transitionObservable));
      }
    }

    return opBuilder.build();
  }

  public static IUndoableOperation createDeleteTransition(
      FluxStateTransitionObservable deletedTransition) {
    // The list comes from the transition's getFluxParent, whereas createAddTransition adds to the
    // given state's own transition list.
    return new ModifyListOperation("Delete Transition",
        deletedTransition.getFluxParent().getTransitions(), deletedTransition, false);
  }

  public static IUndoableOperation createSetStatePosition(FluxStateObservable fluxState, int x,
      int y) {
    return new BatchOperation.BatchOperationBuilder("Set State Position").addOperation(
        GloopOperationFactory.createSetProperty(fluxState, "position", new Point(x, y)))
        .build();
  }

  public static IUndoableOperation createAddTransition(FluxStateObservable fluxState,
      FluxStateTransitionObservable transition) {
    return new ModifyListOperation("Add Transition", fluxState.getTransitions(), transition, true);
  }

  public static IUndoableOperation createMoveTransitionOperation(
      FluxStateTransitionObservable transition, String targetState) {
    BatchOperation.BatchOperationBuilder opBuilder =
        new BatchOperation.BatchOperationBuilder("Move Transition");

    // The transition's map lines are deleted in the same batch as the retarget, so one undo
    // restores both.
    opBuilder.addOperation(GloopOperationFactory.createDeleteMaplineSteps(transition.getLines()));
    opBuilder.addOperation(GloopOperationFactory.createSetProperty(transition, "to", targetState));
    return opBuilder.build();
  }

  public static IUndoableOperation createToggleWaitingState(List<FluxStateObservable> states) {
    BatchOperation.BatchOperationBuilder opBuilder =
        new BatchOperation.BatchOperationBuilder("Toggle Waiting");
    // Each state flips from its own current value. Before waiting is turned on, output map lines
    // targeting $fluxEvent are deleted; turning it off deletes nothing. For a waiting state and a
    // non-waiting state, the first becomes non-waiting and the second loses its $fluxEvent lines
    // and becomes waiting.
    states.forEach(fluxState -> {
      if (!fluxState.isWaiting()) {
        FluxUtil.getOutputLines(fluxState.getAction()).forEach(mapLine -> {
          if (Objects.equals(mapLine.getToString(), "$fluxEvent")) {
            opBuilder.addOperation(GloopOperationFactory.createDeleteMaplineStep(mapLine));
          }
        });
      }

      opBuilder.addOperation(
          GloopOperationFactory.createSetProperty(fluxState, "waiting", !fluxState.isWaiting()));
    });
    return opBuilder.build();
  }

  public static IUndoableOperation createRenameStateOperation(FluxStateObservable fluxState,
      String newName) {
    String originalName = fluxState.getName();
    FluxObservable flux = fluxState.getFluxParent();
    List<FluxStateTransitionObservable> transitions = FluxUtil.getTransitions(flux);
    BatchOperation.BatchOperationBuilder opBuilder = new BatchOperation.BatchOperationBuilder(
        "Rename Flux State");
    // Every transition targeting the old name, and the flux's start state when it names it, is
    // retargeted in the same batch as the rename, so the references never break and undo reverts
    // them together.
    for (FluxStateTransitionObservable transition : transitions) {
      if (originalName.equals(transition.getTo())) {
        opBuilder.addOperation(GloopOperationFactory.createSetProperty(transition, "to", newName));
      }
    }
    // The start state is matched by name; renaming start state Init to Begin sets startState to
    // Begin.
    if (originalName.equals(flux.getStartState())) {
      opBuilder.addOperation(GloopOperationFactory.createSetProperty(flux, "startState", newName));
    }
    // The state's own name is set last, after every reference to it has been queued.
    opBuilder.addOperation(GloopOperationFactory.createSetProperty(fluxState, "name", newName));
    return opBuilder.build();
  }
}
