/* Stand-in for the maker's Flux engine: a problem found in a flux definition. */
package io.toro.fluxengine.validator.error;

import java.util.Arrays;
import java.util.Objects;

/**
 * A problem of a flux definition, about its offender (the flux, a state or a transition). Two
 * errors are equal when they are of one class, about the same offender (identity) and say the same
 * thing, so validating an unchanged flux twice gives equal results.
 */
public class FluxDefinitionError {

    private final Object offender;
    private final String message;

    public FluxDefinitionError(Object offender, String message) {
        this.offender = offender;
        this.message = message;
    }

    public Object getOffender() {
        return offender;
    }

    public String getMessage() {
        return message;
    }

    /** Further values that tell two errors about one offender apart (names, indices). */
    protected Object[] getDetails() {
        return new Object[0];
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        FluxDefinitionError other = (FluxDefinitionError) obj;
        return offender == other.offender && Objects.equals(message, other.message)
                && Arrays.equals(getDetails(), other.getDetails());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), System.identityHashCode(offender), message);
    }

    @Override
    public String toString() {
        return message;
    }
}
