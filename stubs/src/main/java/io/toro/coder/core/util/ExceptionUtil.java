/* Stand-in for the maker's io.toro.coder.core bundle: turns exceptions into statuses. */
package io.toro.coder.core.util;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.FrameworkUtil;

public final class ExceptionUtil {

    private ExceptionUtil() {
    }

    /** An error status with the message, the exception's own message appended, and the exception. */
    public static IStatus toStatus(String message, Throwable e) {
        String detail = e.getMessage() != null ? message + ": " + e.getMessage() : message;
        return new Status(IStatus.ERROR, FrameworkUtil.getBundle(ExceptionUtil.class).getSymbolicName(), detail, e);
    }
}
