/* Stand-in for the maker's Integrate API bundle: builds URLs on an Integrate instance. */
package io.toro.coder.integrate.api.http;

import io.toro.coder.integrate.api.IntegrateInstance;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoderURIBuilder {

    private String base = "";
    private final List<String> paths = new ArrayList<>();

    public static CoderURIBuilder make() {
        return new CoderURIBuilder();
    }

    public CoderURIBuilder instance(IntegrateInstance instance) {
        base = instance.getUrl();
        return this;
    }

    /** Appends path segments; characters not allowed in a URL path are escaped when built. */
    public CoderURIBuilder paths(String... segments) {
        Collections.addAll(paths, segments);
        return this;
    }

    public URI build() {
        try {
            URI uri = new URI(base);
            StringBuilder path = new StringBuilder(uri.getPath() == null ? "" : uri.getPath().replaceAll("/+$", ""));
            for (String segment : paths) {
                path.append('/').append(segment);
            }
            return new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(), uri.getPort(), path.toString(),
                    uri.getQuery(), uri.getFragment());
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Not a valid URL: " + base, e);
        }
    }
}
