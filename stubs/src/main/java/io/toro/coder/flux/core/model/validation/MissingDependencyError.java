/* Stand-in for the maker's io.toro.coder.flux.core bundle: a flux calling a package it does not depend on. */
package io.toro.coder.flux.core.model.validation;

import io.toro.fluxengine.validator.error.FluxDefinitionError;

/**
 * A flux element (the offender) uses a service of a package that the flux's package does not
 * declare as a dependency.
 */
public class MissingDependencyError extends FluxDefinitionError {

    private final String requiredPackageName;
    private final String location;

    public MissingDependencyError(Object offender, String message, String requiredPackageName, String location) {
        super(offender, message);
        this.requiredPackageName = requiredPackageName;
        this.location = location;
    }

    public String getRequiredPackageName() {
        return requiredPackageName;
    }

    public String getLocation() {
        return location;
    }

    @Override
    protected Object[] getDetails() {
        return new Object[] { requiredPackageName, location };
    }
}
