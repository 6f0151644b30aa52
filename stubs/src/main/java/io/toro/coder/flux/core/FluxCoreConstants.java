/* Stand-in for the maker's io.toro.coder.flux.core bundle: names shared by the flux tools. */
package io.toro.coder.flux.core;

import java.util.Set;

public final class FluxCoreConstants {

    /** The context variable a non-waiting state's action sets to pick the transition to take. */
    public static final String FLUX_EVENT = "$fluxEvent";

    /** Names the flux engine puts into every state context; they are never references. */
    public static final Set<String> KEYWORDS = Set.of(FLUX_EVENT);

    private FluxCoreConstants() {
    }
}
