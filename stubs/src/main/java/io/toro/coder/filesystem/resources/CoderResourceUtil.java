/* Stand-in for the maker's io.toro.coder.filesystem bundle: where a file sits among the Integrate packages.
 *
 * The one rule: an Integrate package is the folder packages/<package> of a project, its code
 * folder is packages/<package>/code, and a file's namespace is its path below the code folder,
 * without the file extension, with the segments joined by dots. So
 * /project/packages/orders/code/orders/flux/Approve.flux is in package "orders" with namespace
 * "orders.flux.Approve". A file outside every code folder has its base name as namespace.
 */
package io.toro.coder.filesystem.resources;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;

public final class CoderResourceUtil {

    /** Segments of a full workspace path up to and including the code folder. */
    private static final int CODE_FOLDER_SEGMENTS = 4;

    private CoderResourceUtil() {
    }

    /** The dotted namespace of the file, e.g. "orders.flux.Approve" (see the rule above). */
    public static String getNamespace(IFile file) {
        IPath path = file.getFullPath().removeFileExtension();
        if (getIntegratePackageName(path) == null || path.segmentCount() == CODE_FOLDER_SEGMENTS) {
            return path.lastSegment();
        }
        return String.join(".", path.removeFirstSegments(CODE_FOLDER_SEGMENTS).segments());
    }

    /**
     * The name of the package whose code folder holds the full workspace path (or is it), or null
     * when the path is not in a code folder.
     */
    public static String getIntegratePackageName(IPath fullPath) {
        if (fullPath.segmentCount() >= CODE_FOLDER_SEGMENTS && "packages".equals(fullPath.segment(1))
                && "code".equals(fullPath.segment(3))) {
            return fullPath.segment(2);
        }
        return null;
    }
}
