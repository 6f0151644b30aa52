/* Stand-in for the maker's Integrate instance store (an OSGi service): the instances come from a setting on this machine. */
package io.toro.coder.integrate.api;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;

/**
 * Reads the system property, else the preference, {@value #SETTING}: comma-separated entries
 * {@code name=url} or {@code name=url@/workspace/path}. An entry without a path owns the whole
 * workspace. The default is one local instance, {@value #DEFAULT}.
 */
public class IntegrateInstanceStore {

    public static final String SETTING = "io.toro.coder.integrate.instances";
    public static final String DEFAULT = "local=http://localhost:8080";

    public List<IntegrateInstance> getInstances() {
        String setting = System.getProperty(SETTING,
                Platform.getPreferencesService().getString("io.toro.coder.stubs", SETTING, DEFAULT, null));
        List<IntegrateInstance> instances = new ArrayList<>();
        for (String entry : setting.split(",")) {
            int eq = entry.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String url = entry.substring(eq + 1).trim();
            String path = "/";
            int at = url.indexOf("@/");
            if (at >= 0) {
                path = url.substring(at + 1);
                url = url.substring(0, at);
            }
            instances.add(new IntegrateInstance(entry.substring(0, eq).trim(), url, IPath.fromPortableString(path)));
        }
        return instances;
    }

    /** The instance owning the given full workspace path: the one with the deepest location containing it. */
    public Optional<IntegrateInstance> getInstanceByLocation(String fullPath) {
        IPath path = IPath.fromPortableString(fullPath);
        return getInstances().stream()
                .filter(instance -> instance.getLocation().isPrefixOf(path))
                .max(Comparator.comparingInt(instance -> instance.getLocation().segmentCount()));
    }
}
