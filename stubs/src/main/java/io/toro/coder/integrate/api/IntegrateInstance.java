/* Stand-in for the maker's Integrate API bundle: an Integrate server and the workspace folder whose files it serves. */
package io.toro.coder.integrate.api;

import org.eclipse.core.runtime.IPath;

public class IntegrateInstance {

    private final String name;
    private final String url;
    private final IPath location;

    public IntegrateInstance(String name, String url, IPath location) {
        this.name = name;
        this.url = url;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    /** Base URL of the server, e.g. {@code http://localhost:8080}. */
    public String getUrl() {
        return url;
    }

    /** Full workspace path of the folder or project this instance owns ({@code /} for all). */
    public IPath getLocation() {
        return location;
    }
}
