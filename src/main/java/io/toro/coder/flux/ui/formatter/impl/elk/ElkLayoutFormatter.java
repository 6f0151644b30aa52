/*
 * Base for formatters that run an ELK layout algorithm over the flux graph. layout turns the
 * GraphNode list into an ELK graph with one child per node and one simple edge per GraphEdge, then
 * passes it through the configure hooks. It then runs the subclass's provider and copies the
 * computed positions onto clones of the input nodes. Each node's index in the input list is stored
 * as the ELK identifier, which is what links a laid-out ELK node back to its GraphNode. Subclasses
 * supply the provider and may override any configure hook.
 */
package io.toro.coder.flux.ui.formatter.impl.elk;

import io.toro.coder.flux.ui.formatter.LayoutFormatter;
import io.toro.coder.flux.ui.graph.GraphEdge;
import io.toro.coder.flux.ui.graph.GraphNode;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.elk.core.AbstractLayoutProvider;
import org.eclipse.elk.core.math.ElkPadding;
import org.eclipse.elk.core.options.CoreOptions;
import org.eclipse.elk.core.service.util.ProgressMonitorAdapter;
import org.eclipse.elk.graph.ElkEdge;
import org.eclipse.elk.graph.ElkNode;
import org.eclipse.elk.graph.util.ElkGraphUtil;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Pair;

public abstract class ElkLayoutFormatter implements LayoutFormatter {

  /**
   * Subclasses return one provider instance built in their constructor, so the same provider
   * serves every layout call.
   */
  public abstract <T extends AbstractLayoutProvider> T getFormatter();

  @Override
  public List<GraphNode> layout(List<GraphNode> graphNodes, IProgressMonitor monitor) {
    ElkNode graph = this.toGraph(graphNodes);
    // Empty input yields a graph with no children; return early so the provider never sees an
    // empty graph.
    if (graph.getChildren().isEmpty()) {
      return CollectionLiterals.<GraphNode>emptyList();
    }
    // configure mutates and returns the same graph, so the positions read below come from this
    // call.
    this.<AbstractLayoutProvider>getFormatter().layout(this.configure(graph), new ProgressMonitorAdapter(monitor));
    // Output follows the graph's child order, which matches input order because toGraph creates
    // children by index.
    return this.toGraphNodes(graph, graphNodes);
  }

  public void configureGraph(final ElkNode graph) {
    // Base defaults; a subclass that calls super first can override any of them.
    graph.setProperty(CoreOptions.PADDING, new ElkPadding(120.0));
    graph.setProperty(CoreOptions.SPACING_EDGE_NODE, 80.0);
    graph.setProperty(CoreOptions.SPACING_NODE_NODE, 80.0);
  }

  public void configureNode(final ElkNode node) {
    node.setProperty(CoreOptions.NODE_LABELS_PADDING, new ElkPadding());
  }

  public void configureEdge(final ElkEdge edge) {
    edge.setProperty(CoreOptions.EDGE_THICKNESS, 0.0);
  }

  /**
   * Hook that configure calls only once, with the ELK node built from the first input node; it
   * does nothing here.
   */
  public void configureStartingNode(final ElkNode node) {
  }

  protected List<GraphNode> toGraphNodes(final ElkNode graph, final List<GraphNode> graphNodes) {
    // the identifier of each ELK node is the index of its source GraphNode
    final Functions.Function1<ElkNode, GraphNode> toGraphNode = (ElkNode node) -> {
      // Cloning leaves the caller's nodes unchanged, and the int casts truncate, so an ELK x of
      // 130.7 becomes 130 in both x and bounds.x.
      final GraphNode graphNode = graphNodes.get(Integer.parseInt(node.getIdentifier())).clone();
      graphNode.x = (int) node.getX();
      graphNode.y = (int) node.getY();
      ObjectExtensions.<Rectangle>operator_doubleArrow(graphNode.bounds, (Rectangle it) -> {
        it.x = (int) node.getX();
        it.y = (int) node.getY();
      });
      return graphNode;
    };
    return IterableExtensions.<GraphNode>toList(
        ListExtensions.<ElkNode, GraphNode>map(graph.getChildren(), toGraphNode));
  }

  protected ElkNode configure(final ElkNode graph) {
    this.configureGraph(graph);
    // Every edge is outgoing from exactly one child, so walking outgoing edges configures each
    // edge once.
    graph.getChildren().forEach((ElkNode node) -> {
      this.configureNode(node);
      node.getOutgoingEdges().forEach((ElkEdge edge) -> {
        this.configureEdge(edge);
      });
    });
    if (!graph.getChildren().isEmpty()) {
      this.configureStartingNode(IterableExtensions.<ElkNode>head(graph.getChildren()));
    }
    return graph;
  }

  protected ElkNode toGraph(final List<GraphNode> graphNodes) {
    // Only width and height are copied from each node's bounds; the layout decides positions.
    final ElkNode graph = ElkGraphUtil.createGraph();
    if (graphNodes.isEmpty()) {
      return graph;
    }
    // one ELK node per GraphNode, identified by its index in the list
    final Functions.Function1<Pair<Integer, GraphNode>, ElkNode> toElkNode = (Pair<Integer, GraphNode> indexedNode) -> {
      return ObjectExtensions.<ElkNode>operator_doubleArrow(ElkGraphUtil.createNode(graph), (ElkNode elkNode) -> {
        elkNode.setIdentifier(indexedNode.getKey().toString());
        elkNode.setWidth(indexedNode.getValue().bounds.width);
        elkNode.setHeight(indexedNode.getValue().bounds.height);
      });
    };
    final List<ElkNode> elkNodes = IterableExtensions.<ElkNode>toList(
        IterableExtensions.<Pair<Integer, GraphNode>, ElkNode>map(
            IterableExtensions.<GraphNode>indexed(graphNodes), toElkNode));
    // Index i of the GraphNode is also the index of its ELK node in elkNodes.
    IterableExtensions.<GraphNode>forEach(graphNodes, (GraphNode graphNode, Integer i) -> {
      final ElkNode source = elkNodes.get(i);
      IterableExtensions.<GraphEdge, ElkNode>map(graphNode.edges, (GraphEdge edge) -> {
        // Each destination must be in graphNodes: indexOf returns -1 otherwise, and get then
        // throws; with equal duplicates, the first match is used.
        return elkNodes.get(graphNodes.indexOf(edge.destination));
      }).forEach((ElkNode target) -> {
        ElkGraphUtil.createSimpleEdge(source, target);
      });
    });
    return graph;
  }
}
