/*
 * Supplies the nodes and edges of a graph input, and each edge's two end elements.
 */
package io.toro.coder.flux.ui.graph;

import java.util.List;

import org.eclipse.jface.viewers.IContentProvider;

public interface GraphContentProvider extends IContentProvider {

    List<?> getNodeElements(Object input);

    List<?> getEdgeElements(Object input);

    Object getSource(Object elementEdge);

    Object getDestination(Object elementEdge);
}
