/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: references of Gloop elements (invoked services, referred models). */
package io.toro.coder.gloop.ui.reference;

import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.model.GloopObjectObservable;
import io.toro.coder.gloop.core.model.InvokeStepObservable;
import io.toro.coder.gloop.core.util.GloopContextUtil;
import io.toro.coder.gloop.ui.serviceviewer.GloopInputOutputProvider;
import io.toro.coder.integrate.ui.search.declaration.DeclarationUtil;
import io.toro.coder.integrate.ui.search.reference.Reference;
import io.toro.coder.integrate.ui.search.reference.ReferenceAdapter;
import io.toro.coder.ui.util.WorkbenchUtil;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.invoke.InvokeStep;

import java.util.ArrayDeque;
import java.util.Deque;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.part.FileEditorInput;

/**
 * An invoke step of a Gloop or Flux service refers to the file of that service; a property of
 * a model that refers to a declared model (or that model itself) refers to the property in the
 * .model file. Opening a reference opens its file, found in the project of the active resource.
 */
public class GloopReferenceAdapter implements ReferenceAdapter {

    @Override
    public boolean isReference(Object element) {
        return getReference(element) != null;
    }

    @Override
    public Reference getReference(Object element) {
        if (element instanceof IStructuredSelection selection) {
            element = selection.getFirstElement();
        }
        if (element instanceof InvokeStepObservable<?> invokeStep) {
            return getReference(invokeStep);
        }
        if (element instanceof GloopObjectObservable<?> gloopObject) {
            return getReference(gloopObject);
        }
        return null;
    }

    /** The service file of a Gloop or Flux invoke; null for code invokes and unset services. */
    public Reference getReference(InvokeStepObservable<?> invokeStep) {
        String type = switch (invokeStep.getType()) {
            case InvokeStep.GLOOP -> "gloop";
            case InvokeStep.FLUX -> "flux";
            default -> null;
        };
        if (type == null || invokeStep.getSignature() == null) return null;
        Reference reference = new Reference(invokeStep.getSignature());
        reference.setType(type);
        return reference;
    }

    /** The property in the nearest model (the object or one holding it) that refers to a declared model. */
    private Reference getReference(GloopObjectObservable<?> gloopObject) {
        Deque<String> path = new ArrayDeque<>();
        for (Object o = gloopObject; o instanceof GloopObjectObservable<?> current; o = current.getParent()) {
            if (current instanceof GloopModelObservable model && model.getGloopObject().isReference()) {
                return new ModelPropertyReference(model.getGloopObject().getReference(), path.toArray(new String[0]));
            }
            path.addFirst(current.getName());
        }
        return null;
    }

    @Override
    public void openReference(Reference reference) {
        WorkbenchUtil.getActiveResource()
                .map(IResource::getProject)
                .flatMap(project -> DeclarationUtil.findFile(project.getName(), reference))
                .ifPresent(file -> WorkbenchUtil.openEditor(new FileEditorInput(file)));
    }

    /**
     * Looks up the property at the path in the input (or output) model of the active editor's
     * input/output provider and names it in the editor's status line.
     */
    public void selectIOProperty(String[] propertyPath, boolean input) {
        WorkbenchUtil.getActiveEditor().ifPresent(editor -> {
            GloopInputOutputProvider provider = Adapters.adapt(editor, GloopInputOutputProvider.class);
            if (provider == null) return;
            GloopModelObservable model = input ? provider.getInput() : provider.getOutput();
            String where = (input ? "Input" : "Output") + " property " + String.join(".", propertyPath);
            IStatusLineManager statusLine = editor.getEditorSite().getActionBars().getStatusLineManager();
            if (GloopContextUtil.findGloopObject(Adapters.adapt(editor, GloopResolver.class), model, propertyPath, 0)
                    .isPresent()) {
                statusLine.setMessage(where + " of " + provider.getName());
            } else {
                statusLine.setErrorMessage(where + " not found");
            }
        });
    }
}
