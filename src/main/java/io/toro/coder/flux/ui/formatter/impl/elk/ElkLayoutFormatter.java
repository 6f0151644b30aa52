package io.toro.coder.flux.ui.formatter.impl.elk;

import io.toro.coder.flux.ui.formatter.LayoutFormatter;
import io.toro.coder.flux.ui.graph.GraphEdge;
import io.toro.coder.flux.ui.graph.GraphNode;

import java.util.List;
import java.util.function.Consumer;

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
import org.eclipse.xtext.xbase.lib.Procedures;

/**
 * Base for ELK-backed formatters. Subclasses supply the provider and can override the configure
 * hooks, which run before every layout.
 */
public abstract class ElkLayoutFormatter implements LayoutFormatter {

  public abstract <T extends AbstractLayoutProvider> T getFormatter();

  @Override
  public List<GraphNode> layout(List<GraphNode> graphNodes, IProgressMonitor monitor) {
    ElkNode graph = this.toGraph(graphNodes);
    // An empty input gives a graph with no children. An empty list is returned and the provider is
    // never called.
    boolean _isEmpty = graph.getChildren().isEmpty();
    if (_isEmpty) {
      return CollectionLiterals.<GraphNode>emptyList();
    }
    AbstractLayoutProvider _formatter = this.<AbstractLayoutProvider>getFormatter();
    ElkNode _configure = this.configure(graph);
    ProgressMonitorAdapter _progressMonitorAdapter = new ProgressMonitorAdapter(monitor);
    // The provider writes positions into the children of graph, and toGraphNodes reads them back,
    // so both must use the same instance.
    _formatter.layout(_configure, _progressMonitorAdapter);
    return this.toGraphNodes(graph, graphNodes);
  }

  public void configureGraph(final ElkNode graph) {
    // Padding is 120 on every side. Edge-node and node-node spacing are both 80.
    ElkPadding _elkPadding = new ElkPadding(120.0);
    graph.setProperty(CoreOptions.PADDING, _elkPadding);
    graph.setProperty(CoreOptions.SPACING_EDGE_NODE, 80.0);
    graph.setProperty(CoreOptions.SPACING_NODE_NODE, 80.0);
  }

  public void configureNode(final ElkNode node) {
    ElkPadding _elkPadding = new ElkPadding();
    node.setProperty(CoreOptions.NODE_LABELS_PADDING, _elkPadding);
  }

  public void configureEdge(final ElkEdge edge) {
    edge.setProperty(CoreOptions.EDGE_THICKNESS, 0.0);
  }

  /**
   * This does nothing here. It is called only for the first child, and only when there is one.
   */
  public void configureStartingNode(final ElkNode node) {
  }

  /**
   * The result has one entry per ELK child, in the same order as the children.
   */
  protected List<GraphNode> toGraphNodes(final ElkNode graph, final List<GraphNode> graphNodes) {
    // the identifier of each ELK node is the index of its source GraphNode
    final Functions.Function1<ElkNode, GraphNode> _function = (ElkNode node) -> {
      final GraphNode graphNode = graphNodes.get(Integer.parseInt(node.getIdentifier())).clone();
      double _x = node.getX();
      // The double coordinates are truncated toward zero by the int cast; for example, 120.7
      // becomes 120.
      graphNode.x = ((int) _x);
      double _y = node.getY();
      graphNode.y = ((int) _y);
      final Procedures.Procedure1<Rectangle> _function_1 = (Rectangle it) -> {
        double _x_1 = node.getX();
        it.x = ((int) _x_1);
        double _y_1 = node.getY();
        it.y = ((int) _y_1);
      };
      // bounds takes the same x and y as the node. Its width and height are left unchanged.
      ObjectExtensions.<Rectangle>operator_doubleArrow(graphNode.bounds, _function_1);
      return graphNode;
    };
    return IterableExtensions.<GraphNode>toList(
        ListExtensions.<ElkNode, GraphNode>map(graph.getChildren(), _function));
  }

  protected ElkNode configure(final ElkNode graph) {
    this.configureGraph(graph);
    final Consumer<ElkNode> _function = (ElkNode node) -> {
      this.configureNode(node);
      final Consumer<ElkEdge> _function_1 = (ElkEdge edge) -> {
        this.configureEdge(edge);
      };
      node.getOutgoingEdges().forEach(_function_1);
    };
    graph.getChildren().forEach(_function);
    boolean _isEmpty = graph.getChildren().isEmpty();
    boolean _not = (!_isEmpty);
    if (_not) {
      // Children are created in input-list order, so this is the first GraphNode passed in.
      this.configureStartingNode(IterableExtensions.<ElkNode>head(graph.getChildren()));
    }
    return graph;
  }

  protected ElkNode toGraph(final List<GraphNode> graphNodes) {
    final ElkNode graph = ElkGraphUtil.createGraph();
    boolean _isEmpty = graphNodes.isEmpty();
    if (_isEmpty) {
      return graph;
    }
    // one ELK node per GraphNode, identified by its index in the list
    final Functions.Function1<Pair<Integer, GraphNode>, ElkNode> _function = (Pair<Integer, GraphNode> it) -> {
      ElkNode _createNode = ElkGraphUtil.createNode(graph);
      final Procedures.Procedure1<ElkNode> _function_1 = (ElkNode it_1) -> {
        // The identifier is the list index as a string; for example, the third node gets "2".
        // toGraphNodes parses it back, so it must stay numeric and match the list.
        it_1.setIdentifier(it.getKey().toString());
        it_1.setWidth((((GraphNode) it.getValue()).bounds.width));
        it_1.setHeight((((GraphNode) it.getValue()).bounds.height));
      };
      return ObjectExtensions.<ElkNode>operator_doubleArrow(_createNode, _function_1);
    };
    final List<ElkNode> elkNodes = IterableExtensions.<ElkNode>toList(
        IterableExtensions.<Pair<Integer, GraphNode>, ElkNode>map(
            IterableExtensions.<GraphNode>indexed(graphNodes), _function));
    final Procedures.Procedure2<GraphNode, Integer> _function_1 = (GraphNode graphNode, Integer i) -> {
      final ElkNode source = elkNodes.get((i).intValue());
      final Functions.Function1<GraphEdge, ElkNode> _function_2 = (GraphEdge edge) -> {
        // The destination is found with indexOf, so equals decides the match and the first equal
        // entry wins. A destination that is not in graphNodes gives -1, and get throws
        // IndexOutOfBoundsException.
        return elkNodes.get(graphNodes.indexOf(edge.destination));
      };
      final Consumer<ElkNode> _function_3 = (ElkNode target) -> {
        ElkGraphUtil.createSimpleEdge(source, target);
      };
      IterableExtensions.<GraphEdge, ElkNode>map(graphNode.edges, _function_2).forEach(_function_3);
    };
    // Edges are created only after every node exists, so each destination already has its ELK
    // node.
    IterableExtensions.<GraphNode>forEach(graphNodes, _function_1);
    return graph;
  }
}
