/* Stand-in for the maker's Integrate core: the kinds of invokable services. */
package io.toro.integrate.core.invocation;

public class ServiceGroup {

    public enum Type {
        GLOOP, FLUX, CODE
    }
}
