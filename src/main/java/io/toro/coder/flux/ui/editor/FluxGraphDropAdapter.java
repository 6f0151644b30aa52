/*
 * Both validateDrop and performDrop build the invoke step with makeStep, so a drop is offered only
 * when performDrop would accept it. A null target means empty canvas; any other target must be a
 * FluxStateObservable. performDrop runs its changes through the editor's UndoManager as separate
 * operations, not as one batch: first adding the new state (only for an empty spot), then setting
 * the state's action.
 */
package io.toro.coder.flux.ui.editor;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxObservableFactory;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.util.FluxUtil;
import io.toro.coder.flux.ui.graph.GraphViewer;
import io.toro.coder.flux.ui.graph.GraphViewerDropAdapter;
import io.toro.coder.flux.ui.operations.FluxOperationFactory;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.fluxengine.model.FluxState;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.invoke.InvokeStep;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Point;

/**
 * Drops a Gloop or Flux service file from the workbench onto the graph: onto a state it becomes
 * the state's invoke action, onto an empty spot a new state with that action is made there. Only
 * files the resolver finds as services are accepted.
 */
public class FluxGraphDropAdapter extends GraphViewerDropAdapter {

    private GloopResolver gloopResolver;
    private UndoManager undoManager;

    public FluxGraphDropAdapter(GraphViewer viewer, GloopResolver gloopResolver, UndoManager undoManager) {
        super(viewer);
        this.gloopResolver = gloopResolver;
        this.undoManager = undoManager;
    }

    @Override
    public boolean validateDrop(Object target, Point position, TransferData transferType) {
        // Runs the same check as performDrop against the current local selection, so a file the
        // resolver does not find as a service is refused before it is dropped.
        return LocalSelectionTransfer.getTransfer().isSupportedType(transferType)
                && (target == null || target instanceof FluxStateObservable)
                && makeStep(LocalSelectionTransfer.getTransfer().getSelection()) != null;
    }

    @Override
    public boolean performDrop(Object target, Object data, Point position) {
        InvokeStep step = makeStep(data);
        // The target and data are checked again here because performDrop gets its data apart from
        // validateDrop.
        if (step == null || (target != null && !(target instanceof FluxStateObservable))) {
            return false;
        }
        FluxStateObservable fluxState;
        if (target == null) {
            FluxObservable flux = (FluxObservable) viewer.getInput();
            // Keeps the text after the last dot of the service, e.g. orders.flux.Approve gives
            // Approve; with no dot, lastIndexOf returns -1 and the whole string is kept.
            String name = step.getService().substring(step.getService().lastIndexOf('.') + 1);
            // The state's id is sanitized and made unique within the flux, while the display name
            // below keeps the raw name.
            fluxState = FluxObservableFactory.make(gloopResolver, flux,
                    new FluxState(FluxUtil.generateUniqueStateName(flux, FluxUtil.sanitizeStateName(name))));
            fluxState.setDisplayName(name);
            fluxState.setX(position.x);
            fluxState.setY(position.y);
            // The state is added before its action is set, so the set-property operation works on
            // a state already in the flux.
            undoManager.execute(FluxOperationFactory.createAddState(flux, fluxState));
        } else {
            fluxState = (FluxStateObservable) target;
        }
        // For a state that was dropped onto, this replaces whatever action it had.
        undoManager.execute(GloopOperationFactory.createSetProperty(fluxState, "action",
                FluxObservableFactory.makeAction(gloopResolver, fluxState, step)));
        return true;
    }

    /**
     * The invoke step of the first dropped item when it is a .gloop or .flux file that the resolver
     * finds as a service; null otherwise.
     */
    private InvokeStep makeStep(Object data) {
        if (!(data instanceof IStructuredSelection)) {
            return null;
        }
        // Only the first selected element is used and any others are ignored; something that does
        // not adapt to an IFile gives null.
        IFile file = Adapters.adapt(((IStructuredSelection) data).getFirstElement(), IFile.class);
        if (file == null) {
            return null;
        }
        // A .gloop file is known by its extension and a flux file by FluxUtil.isFluxFile; any
        // other file gets a null type.
        String type = "gloop".equals(file.getFileExtension()) ? InvokeStep.GLOOP
                : FluxUtil.isFluxFile(file) ? InvokeStep.FLUX : null;
        String namespace = CoderResourceUtil.getNamespace(file);
        // The null type is checked first, so the resolver is never asked about an unsupported
        // file.
        if (type == null || !gloopResolver.resolveService(type, namespace).isPresent()) {
            return null;
        }
        return new InvokeStep(type, namespace);
    }
}
