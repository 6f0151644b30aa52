/* Stand-in for the maker's Gloop engine: a step invoking a Gloop, Flux or code service. */
package io.toro.gloop.service.step.invoke;

import io.toro.gloop.service.step.contextediting.AbstractContextEditingStep;

/**
 * Invokes a service: type "invokeGloop" or "invokeFlux" with the namespace of the .gloop or .flux
 * file, or "invokeCode" with "package.Class.method".
 */
public class InvokeStep extends AbstractContextEditingStep {

    public static final String GLOOP = "invokeGloop";
    public static final String FLUX = "invokeFlux";
    public static final String CODE = "invokeCode";

    private String service;

    public InvokeStep() {
        this(GLOOP, null);
    }

    public InvokeStep(String type, String service) {
        super(type);
        this.service = service;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }
}
