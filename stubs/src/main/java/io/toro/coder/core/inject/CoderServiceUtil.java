/* Stand-in for the maker's io.toro.coder.core bundle: OSGi service look-up. */
package io.toro.coder.core.inject;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

public final class CoderServiceUtil {

    private CoderServiceUtil() {
    }

    /**
     * The highest ranked OSGi service of the given type, or null if none is registered. It is
     * looked up through the bundle of the type (so the service's class is the caller's), else this
     * bundle.
     */
    public static <T> T getBundleService(Class<T> type) {
        Bundle bundle = FrameworkUtil.getBundle(type);
        BundleContext context = bundle != null ? bundle.getBundleContext() : null;
        if (context == null) {
            context = FrameworkUtil.getBundle(CoderServiceUtil.class).getBundleContext();
        }
        ServiceReference<T> ref = context.getServiceReference(type);
        return ref != null ? context.getService(ref) : null;
    }
}
