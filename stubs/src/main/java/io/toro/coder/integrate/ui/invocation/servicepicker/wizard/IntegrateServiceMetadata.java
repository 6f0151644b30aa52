/* Stand-in for the maker's Integrate UI bundle: a service made by an IntegrateServiceCreator and its file contents. */
package io.toro.coder.integrate.ui.invocation.servicepicker.wizard;

import io.toro.integrate.core.invocation.Service;

public class IntegrateServiceMetadata {

    private final Service service;
    private final String content;

    public IntegrateServiceMetadata(Service service, String content) {
        this.service = service;
        this.content = content;
    }

    public Service getService() {
        return service;
    }

    public String getContent() {
        return content;
    }
}
