/* Stand-in for the maker's io.toro.coder.ui bundle: the keys of the shared images. */
package io.toro.coder.ui;

/** Keys for {@link CoderUIPlugin#getImage(String)}; any other name gives an image as well. */
public final class Images {

    public static final String ADD = "add";
    public static final String BREAKPOINT_SMALL = "breakpoint_small";
    public static final String DATE = "date";
    public static final String DELETE = "delete";
    public static final String DURATION = "duration";
    public static final String EDIT = "edit";
    public static final String ERROR = "error";
    public static final String FLUX = "flux";
    /** 64 x 64 */
    public static final String FLUX_BIG = "flux_big";
    public static final String FLUX_STATE = "flux_state";
    public static final String FLUX_STATE_START = "flux_state_start";
    public static final String FLUX_STATE_TERMINAL = "flux_state_terminal";
    /** 64 x 64, the banner of the New Flux Service wizard */
    public static final String FLUX_WIZARD = "flux_wizard";
    public static final String GLOOP = "gloop";
    public static final String GROOVY = "groovy";
    public static final String MAP_STEP = "map_step";
    public static final String WAITING_FLUX_STATE = "waiting_flux_state";

    private Images() {
    }
}
