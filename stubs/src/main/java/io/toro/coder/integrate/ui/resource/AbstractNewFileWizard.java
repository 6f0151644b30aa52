/* Stand-in for the maker's Integrate UI bundle: base of the New ... Service wizards, which create a file in a workspace folder and open it. */
package io.toro.coder.integrate.ui.resource;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.statushandlers.StatusManager;

public abstract class AbstractNewFileWizard extends Wizard implements INewWizard {

    private IWorkbench workbench;
    private IStructuredSelection selection;

    protected AbstractNewFileWizard(String title, ImageDescriptor pageImage) {
        setWindowTitle(title);
        setDefaultPageImageDescriptor(pageImage);
    }

    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        this.workbench = workbench;
        this.selection = selection;
    }

    /** The selected folder or project, or the folder of the selected file. */
    public Optional<IContainer> getSelectedFolder() {
        Object element = selection == null ? null : selection.getFirstElement();
        IResource resource = Adapters.adapt(element, IResource.class);
        if (resource instanceof IFile) {
            resource = resource.getParent();
        }
        return Optional.ofNullable(resource).filter(IContainer.class::isInstance).map(IContainer.class::cast);
    }

    /**
     * Creates {@code location/filename.extension} (location a full workspace path of an existing
     * folder) with the given contents and opens it in its editor. Returns false, after reporting
     * the problem, if it cannot be created.
     */
    protected boolean createFile(String contents, String filename, String extension, String location) {
        IContainer container = (IContainer) ResourcesPlugin.getWorkspace().getRoot().findMember(location);
        IFile file = container.getFile(IPath.fromPortableString(filename + "." + extension));
        try {
            file.create(new ByteArrayInputStream(contents.getBytes(StandardCharsets.UTF_8)), false, null);
            IDE.openEditor(workbench.getActiveWorkbenchWindow().getActivePage(), file);
            return true;
        } catch (CoreException e) {
            StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
            return false;
        }
    }
}
