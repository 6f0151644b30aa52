/*
 * Defines the Flux perspective by inheriting every layout behaviour from GloopPerspectiveFactory
 * and adding nothing.
 */
package io.toro.coder.flux.ui.perspective;

import io.toro.coder.gloop.ui.perspective.GloopPerspectiveFactory;

public class FluxPerspectiveFactory 
	extends GloopPerspectiveFactory {
}
