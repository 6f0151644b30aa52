/* Stand-in for the maker's Integrate UI bundle: an OSGi service that writes a new service of one type for the service picker. */
package io.toro.coder.integrate.ui.invocation.servicepicker.wizard;

import io.toro.integrate.core.invocation.ServiceGroup;

public interface IntegrateServiceCreator {

    ServiceGroup.Type getServiceType();

    /** Makes the new service and the contents of its file from what the wizard collected. */
    IntegrateServiceMetadata create(IntegrateServiceCreationContext context);
}
