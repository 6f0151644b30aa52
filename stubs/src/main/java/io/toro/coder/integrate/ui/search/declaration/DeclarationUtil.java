/* Stand-in for the maker's Integrate UI search: finds the file that declares a reference. */
package io.toro.coder.integrate.ui.search.declaration;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.integrate.ui.search.reference.Reference;

import java.util.Optional;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

public final class DeclarationUtil {

    private DeclarationUtil() {
    }

    /** The file of the project whose extension is the reference's type and whose namespace is the reference's. */
    public static Optional<IFile> findFile(String projectName, Reference reference) {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
        IFile[] found = new IFile[1];
        try {
            project.accept(proxy -> {
                if (found[0] != null) {
                    return false;
                }
                if (proxy.getType() == IResource.FILE && proxy.getName().endsWith("." + reference.getType())) {
                    IFile file = (IFile) proxy.requestResource();
                    if (reference.getNamespace().equals(CoderResourceUtil.getNamespace(file))) {
                        found[0] = file;
                    }
                }
                return true;
            }, IResource.NONE);
        } catch (CoreException e) {
            return Optional.empty();
        }
        return Optional.ofNullable(found[0]);
    }
}
