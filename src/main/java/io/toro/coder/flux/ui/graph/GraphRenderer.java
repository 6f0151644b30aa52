/*
 * Draws nodes and edges with their selection state, and tests whether a point falls on a node, a
 * node's outline, an edge or an edge's head.
 */
package io.toro.coder.flux.ui.graph;

import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Point;

public interface GraphRenderer {

    void drawEdges(List<GraphEdge> edges, Set<GraphEdge> selectedEdges, GraphRenderContext context);

    void drawNodes(List<GraphNode> nodes, Set<GraphNode> selectedNodes, GraphRenderContext context);

    boolean nodeOutlineContains(GraphNode node, Point position);

    boolean nodeContains(GraphRenderContext context, GraphNode node, Point position);

    boolean edgeContains(GraphRenderContext context, GraphEdge edge, Point position);

    boolean edgeHeadContains(GraphRenderContext context, GraphEdge edge, Point position);
}
