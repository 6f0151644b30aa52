/*
 * Creates edge elements between two elements and checks whether such an edge is allowed.
 */
package io.toro.coder.flux.ui.graph;

public interface GraphEdgeFactory {

    Object makeEdgeElement(Object source, Object destination, Object data);

    String validate(Object source, Object destination, Object data);
}
