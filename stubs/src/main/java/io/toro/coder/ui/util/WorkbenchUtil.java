/* Stand-in for the maker's io.toro.coder.ui bundle: access to the active workbench parts. */
package io.toro.coder.ui.util;

import java.util.Optional;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.statushandlers.StatusManager;

/** All methods must run on the UI thread; each is empty when there is no active page. */
public final class WorkbenchUtil {

    private static final String PLUGIN_ID = "io.toro.coder.stubs";

    private WorkbenchUtil() {
    }

    public static Optional<IWorkbenchPage> getActivePage() {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        return Optional.ofNullable(window == null ? null : window.getActivePage());
    }

    public static Optional<IEditorPart> getActiveEditor() {
        return getActivePage().map(IWorkbenchPage::getActiveEditor);
    }

    /** The active editor when its id is editorId and it is of the given type. */
    public static <T> Optional<T> getActiveEditor(String editorId, Class<T> type) {
        return getActiveEditor()
                .filter(editor -> editorId.equals(editor.getSite().getId()))
                .filter(type::isInstance)
                .map(type::cast);
    }

    /**
     * The resource the user works on: the input of the active editor when the editor is the
     * active part, otherwise the first element of the active part's selection.
     */
    public static Optional<IResource> getActiveResource() {
        return getActivePage().map(page -> {
            if (page.getActivePart() instanceof IEditorPart editor) {
                return Adapters.adapt(editor.getEditorInput(), IResource.class);
            }
            if (page.getSelection() instanceof IStructuredSelection selection) {
                return Adapters.adapt(selection.getFirstElement(), IResource.class);
            }
            return null;
        });
    }

    /** Shows and activates the view; a failure is reported to the user. */
    public static Optional<IViewPart> showView(String viewId) {
        return getActivePage().map(page -> {
            try {
                return page.showView(viewId);
            } catch (PartInitException e) {
                StatusManager.getManager().handle(e, PLUGIN_ID);
                return null;
            }
        });
    }

    /** Opens the input in the default editor for its name; a failure is reported to the user. */
    public static Optional<IEditorPart> openEditor(IEditorInput input) {
        return getActivePage().map(page -> {
            try {
                return page.openEditor(input, IDE.getEditorDescriptor(input.getName(), true, false).getId());
            } catch (PartInitException e) {
                StatusManager.getManager().handle(e, PLUGIN_ID);
                return null;
            }
        });
    }
}
