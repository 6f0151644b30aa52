/*
 * Turns selections in a flux editor into search references and opens them again, with
 * flux-specific handling layered over a Gloop reference adapter that serves as the fallback. A
 * state counts as a reference only when its action is an invoke step. A Gloop object counts when
 * it is not a flux keyword and either the Gloop adapter accepts it or it sits in a mapper context.
 * For a mapper-context property, the path is looked up in the state's input and output, then in
 * the parent flux's input and output, and the first match picks the reference type. Opening a flux
 * reference brings up its file in a FluxEditor and then selects the property; any other reference
 * goes to the delegate.
 */
package io.toro.coder.flux.ui.reference;

import io.toro.coder.flux.core.FluxCoreConstants;
import io.toro.coder.flux.core.model.FluxStateAction;
import io.toro.coder.flux.core.model.FluxStateContextObservable;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.ui.editor.FluxEditor;
import io.toro.coder.flux.ui.graph.GraphViewer;
import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.model.GloopObjectObservable;
import io.toro.coder.gloop.core.model.InvokeStepObservable;
import io.toro.coder.gloop.core.util.GloopContextUtil;
import io.toro.coder.gloop.core.util.GloopUtil;
import io.toro.coder.gloop.ui.reference.GloopReferenceAdapter;
import io.toro.coder.integrate.ui.search.declaration.DeclarationUtil;
import io.toro.coder.integrate.ui.search.reference.Reference;
import io.toro.coder.integrate.ui.search.reference.ReferenceAdapter;
import io.toro.coder.ui.util.WorkbenchUtil;

import java.util.Optional;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.part.FileEditorInput;

public class FluxReferenceAdapter implements ReferenceAdapter {

  /**
   * Handles every case the flux-specific code does not claim, and also performs the property
   * selection once a flux editor is open.
   */
  private GloopReferenceAdapter delegate = new GloopReferenceAdapter();

  @Override
  public Reference getReference(Object element) {
    // Only the first element of a selection is considered; an empty selection gives null, which
    // matches neither branch and returns null.
    if (element instanceof IStructuredSelection) {
      element = ((IStructuredSelection) element).getFirstElement();
    }

    if (element instanceof FluxStateObservable) {
      return getReference((FluxStateObservable) element);
    } else if (element instanceof GloopObjectObservable) {
      return getReference((GloopObjectObservable<?>) element);
    }

    return null;
  }

  @Override
  public boolean isReference(Object element) {
    if (element instanceof IStructuredSelection) {
      element = ((IStructuredSelection) element).getFirstElement();
    }

    if (element instanceof FluxStateObservable) {
      FluxStateObservable fluxStateObservable = (FluxStateObservable) element;
      FluxStateAction action = fluxStateObservable.getAction();
      return action instanceof InvokeStepObservable;
    } else if (element instanceof GloopObjectObservable) {
      GloopObjectObservable<?> gloopObj = (GloopObjectObservable<?>) element;
      // Keyword names are rejected before the delegate is asked, so they never count as references
      // even if the delegate would accept them.
      if (FluxCoreConstants.KEYWORDS.contains(gloopObj.getName())) {
        return false;
      }
      if (delegate.isReference(element)) {
        return true;
      }
      // Objects the delegate rejects still count when their root model is a flux state context
      // used as a mapper.
      GloopModelObservable rootModel = GloopUtil.getRootModel(gloopObj);
      if (rootModel instanceof FluxStateContextObservable) {
        return ((FluxStateContextObservable) rootModel).isMapperContext();
      }
    }

    return false;
  }

  private Reference getReference(FluxStateObservable fluxStateObservable) {
    FluxStateAction action = fluxStateObservable.getAction();
    if (action instanceof InvokeStepObservable) {
      return delegate.getReference((InvokeStepObservable) action);
    }
    return null;
  }

  private Reference getReference(GloopObjectObservable<?> gloopObject) {
    GloopModelObservable rootModel = GloopUtil.getRootModel(gloopObject);
    if (rootModel instanceof FluxStateContextObservable) {
      FluxStateContextObservable stateContext = (FluxStateContextObservable) rootModel;
      String[] propertyPath = GloopUtil.getPath(gloopObject, false);
      // The same empty resolver is reused for all four lookups below.
      CoderGloopResolver gloopResolver = CoderGloopResolver.empty();
      if (stateContext.isMapperContext()) {
        FluxStateObservable fluxState = stateContext.getFluxState();
        // The order of the lookups decides the result: a path found in both the state's input and
        // the parent flux's input resolves to the state's input. For example, a path missing from
        // the state's input and output but present in the parent's output gives a FluxIOReference
        // named after the parent, with input false.
        if (GloopContextUtil.findGloopObject(gloopResolver, fluxState.getInput(), propertyPath, 0).isPresent()) {
          return new FluxStateIOReference(fluxState.getState(), propertyPath, true);
        } else if (GloopContextUtil.findGloopObject(gloopResolver, fluxState.getOutput(), propertyPath, 0).isPresent()) {
          return new FluxStateIOReference(fluxState.getState(), propertyPath, false);
        } else if (GloopContextUtil.findGloopObject(gloopResolver, fluxState.getFluxParent().getInput(), propertyPath,
            0).isPresent()) {
          return new FluxIOReference(fluxState.getFluxParent().getName(), propertyPath, true);
        } else if (GloopContextUtil.findGloopObject(gloopResolver, fluxState.getFluxParent().getOutput(), propertyPath,
            0).isPresent()) {
          return new FluxIOReference(fluxState.getFluxParent().getName(), propertyPath, false);
        }
      }
    }

    // Non-mapper contexts, other root models and mapper paths found in none of the four models all
    // fall back to the delegate.
    return delegate.getReference(gloopObject);
  }

  @Override
  public void openReference(Reference reference) {
    // FluxStateIOReference must be tested first because it extends FluxIOReference and would
    // otherwise take the flux-level branch.
    if (reference instanceof FluxStateIOReference) {
      openReference((FluxStateIOReference) reference);
    } else if (reference instanceof FluxIOReference) {
      openReference((FluxIOReference) reference);
    } else {
      delegate.openReference(reference);
    }
  }

  private void openReference(FluxStateIOReference reference) {
    openInFluxEditor(reference).ifPresent(editor -> {
      // The state is selected in the editor first, and only then does the delegate select the
      // property on the input or output side.
      editor.selectAndReveal(reference.getFluxStateName(), null);
      delegate.selectIOProperty(reference.getPropertyPath(), reference.isInput());
    });
  }

  private void openReference(FluxIOReference reference) {
    openInFluxEditor(reference).ifPresent(editor -> {
      // The reference belongs to the flux itself rather than a state, so the graph selection is
      // cleared before the delegate selects the property.
      editor.getAdapter(GraphViewer.class).setSelection(StructuredSelection.EMPTY);
      delegate.selectIOProperty(reference.getPropertyPath(), reference.isInput());
    });
  }

  /**
   * Finds the reference's file in the project of the active resource, opens it, and keeps the
   * editor only if it is a FluxEditor. If there is no active resource, no file or a different
   * editor, the result is empty and nothing is selected.
   */
  private Optional<FluxEditor> openInFluxEditor(Reference reference) {
    return WorkbenchUtil.getActiveResource()
        .map(IResource::getProject)
        .flatMap(project -> {
          return DeclarationUtil.findFile(project.getName(), reference).flatMap(file -> {
            return WorkbenchUtil.openEditor(new FileEditorInput(file))
                .filter(FluxEditor.class::isInstance)
                .map(FluxEditor.class::cast);
          });
        });
  }

}
