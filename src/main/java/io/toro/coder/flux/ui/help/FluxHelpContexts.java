/*
 * Holds the Flux UI plugin's help context ids as string constants. Each id is prefixed with the
 * plugin id named in the annotation.
 */
package io.toro.coder.flux.ui.help;

import io.toro.coder.help.HelpContextConstants;

@HelpContextConstants(pluginId = "io.toro.coder.flux.ui")
public abstract class FluxHelpContexts {
    
    public static final String FLUX_EDITOR = "io.toro.coder.flux.ui.flux_editor";
    public static final String SEND_FLUX_EVENT = "io.toro.coder.flux.ui.send_flux_event";
    public static final String FLUX_WIZARD = "io.toro.coder.flux.ui.flux_wizard";
    public static final String FLUX_PROPERTIES_VIEW = "io.toro.coder.flux.ui.flux_properties_view";
    public static final String STATE_PROPERTIES_VIEW = "io.toro.coder.flux.ui.state_properties_view";
    public static final String TRANSITION_PROPERTIES_VIEW = "io.toro.coder.flux.ui.transition_properties_view";
    public static final String NAVIGATOR_FLUX_FILE = "io.toro.coder.flux.ui.navigator_flux_file";
    
    /**
     * The constructor throws, so even reflective construction fails; the class exists only to
     * carry its constants.
     */
    private FluxHelpContexts () {
        throw new UnsupportedOperationException();
    }
    
}
