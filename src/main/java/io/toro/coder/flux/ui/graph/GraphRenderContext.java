/*
 * Carries the canvas bounds and the graphics context that rendering and hit-testing share.
 */
package io.toro.coder.flux.ui.graph;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class GraphRenderContext {

    public Rectangle canvasBounds;
    public GC gc;
}
