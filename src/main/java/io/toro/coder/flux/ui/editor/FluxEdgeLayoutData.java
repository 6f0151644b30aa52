/*
 * Per-edge layout flag that BasicFluxLayout sets; by default an edge draws its end anchor.
 */
package io.toro.coder.flux.ui.editor;

public class FluxEdgeLayoutData {
    public boolean drawEdgeAnchor = true;
}
