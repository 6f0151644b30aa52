/* Stand-in for the maker's Integrate UI bundle: base of the pages of the New ... Service wizards (location and name checks, folder picker). */
package io.toro.coder.integrate.ui.resource;

import io.toro.coder.filesystem.resources.CoderResourceUtil;

import java.util.Optional;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;

public abstract class AbstractNewFileWizardPage extends WizardPage {

    protected AbstractNewFileWizardPage(String pageName, String title, String description) {
        super(pageName, title, null);
        setDescription(description);
    }

    @Override
    public void createControl(Composite parent) {
        setControl(createPage(parent));
    }

    protected abstract Composite createPage(Composite parent);

    /** The file name without its extension. */
    public abstract String getFilename();

    public abstract String getFileExtension();

    protected AbstractNewFileWizard getCoderWizard() {
        return (AbstractNewFileWizard) getWizard();
    }

    /** Shows the message (null clears it); the page is complete only without one. */
    protected void updateErrorMessage(String message) {
        setErrorMessage(message);
        setPageComplete(message == null);
    }

    /** Whether location is the full workspace path of an existing folder inside a package's code folder. */
    protected boolean isValidLocation(String location) {
        IResource container = ResourcesPlugin.getWorkspace().getRoot().findMember(location);
        return container instanceof IContainer && container.getType() != IResource.ROOT
                && CoderResourceUtil.getIntegratePackageName(container.getFullPath()) != null;
    }

    /**
     * Whether name makes a valid file name that does not exist yet in the location of
     * {@link #getLocation()}; if not, the reason is shown as the error message.
     */
    protected boolean isValidateName(String name) {
        String fileName = name + "." + getFileExtension();
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IStatus status = workspace.validateName(fileName, IResource.FILE);
        if (!status.isOK()) {
            updateErrorMessage(status.getMessage());
            return false;
        }
        if (workspace.getRoot().findMember(IPath.fromPortableString(getLocation()).append(fileName)) != null) {
            updateErrorMessage("'" + fileName + "' already exists");
            return false;
        }
        return true;
    }

    /** The full workspace path of the folder the file goes in. */
    public abstract String getLocation();

    /** Lets the user pick a workspace folder; gives its full path, or empty when cancelled. */
    protected Optional<String> selectWorkspaceLocation() {
        ContainerSelectionDialog dialog = new ContainerSelectionDialog(getShell(),
                getCoderWizard().getSelectedFolder().orElse(null), false, "Select the folder of the new file:");
        dialog.showClosedProjects(false);
        if (dialog.open() == Window.OK && dialog.getResult().length > 0) {
            return Optional.of(((IPath) dialog.getResult()[0]).toString());
        }
        return Optional.empty();
    }
}
