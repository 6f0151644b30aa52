/* Stand-in for the maker's Integrate UI bundle: what the service picker's new-service wizard collected. */
package io.toro.coder.integrate.ui.invocation.servicepicker.wizard;

import io.toro.gloop.object.property.GloopObject;

import java.util.List;

public class IntegrateServiceCreationContext {

    private final String namespace;
    private final List<GloopObject<?>> properties;

    /**
     * @param namespace the dotted namespace of the new service, e.g. {@code services.MyFlux}
     * @param properties the input properties of the new service
     */
    public IntegrateServiceCreationContext(String namespace, List<GloopObject<?>> properties) {
        this.namespace = namespace;
        this.properties = properties;
    }

    public String getNamespace() {
        return namespace;
    }

    /** The simple name: the last segment of the namespace. */
    public String getServiceName() {
        return namespace.substring(namespace.lastIndexOf('.') + 1);
    }

    public List<GloopObject<?>> getProperties() {
        return properties;
    }
}
