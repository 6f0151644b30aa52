/* Stand-in for the maker's io.toro.coder.gloop.core bundle: what the index knows of an invokable service. */
package io.toro.coder.gloop.core.indexing;

import org.eclipse.core.resources.IFile;

/** A service found in a workspace project: its file, namespace and Integrate package. */
public abstract class GloopResourceMetadata {

    private final IFile file;
    private final String namespace;
    private final String packageName;

    protected GloopResourceMetadata(IFile file, String namespace, String packageName) {
        this.file = file;
        this.namespace = namespace;
        this.packageName = packageName;
    }

    public IFile getFile() {
        return file;
    }

    public String getProjectName() {
        return file.getProject().getName();
    }

    /** The dotted name of the service, e.g. "io.example.services.GetOrders". */
    public String getNamespace() {
        return namespace;
    }

    /** The last segment of the namespace. */
    public String getName() {
        return namespace.substring(namespace.lastIndexOf('.') + 1);
    }

    public String getPackageName() {
        return packageName;
    }

    /** The invoke step type that calls this service. */
    public abstract String getStepType();

    @Override
    public String toString() {
        return namespace;
    }
}
