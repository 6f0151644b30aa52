/*
 * Moves the graph viewer's selection to the next or previous node or edge that the issue predicate
 * accepts. Forward order is each node in content-provider order followed by its edges in list
 * order, and backward order is the reverse. A search starts just past the current selection; if it
 * finds nothing, it retries once from the first or last element, this time testing that element
 * too. The match is selected and revealed; with no match, the selection stays as it is.
 */
package io.toro.coder.flux.ui.graph;

import io.toro.coder.ui.validation.ValidationIssueNavigator;

import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

public class GraphValidationIssueNavigator implements ValidationIssueNavigator {

  private final GraphViewer graphViewer;

  private final Predicate<Object> issuePredicate;

  /**
   * Both arguments are required, and a null throws NullPointerException with the given message.
   */
  public GraphValidationIssueNavigator(GraphViewer graphViewer,
      Predicate<Object> issuePredicate) {
    this.graphViewer = Objects.requireNonNull(graphViewer, "null graphViewer");
    this.issuePredicate = Objects.requireNonNull(issuePredicate, "null issuePredicate");
  }

  @Override
  public void nextIssue() {
    Object current = getCurrentElement();
    // No selection and no node elements means there is nothing to search.
    if (current == null) {
      return;
    }

    Object next = findNextElement(current, true);
    if (next == null) {
      // wrap around to the start of the graph
      current = getFirstElement();
      if (current != null) {
        // False so the first node itself is tested; if the current element is the only issue, the
        // retry finds it again and reselects it.
        next = findNextElement(current, false);
      }
    }

    if (next != null) {
      var selection = new StructuredSelection(next);
      // Passing true asks the viewer to reveal the selected element.
      graphViewer.setSelection(selection, true);
    }
  }

  @Override
  public void previousIssue() {
    Object current = getCurrentElement();
    if (current == null) {
      return;
    }

    Object previous = findPrevElement(current, true);
    if (previous == null) {
      // wrap around to the end of the graph
      current = getLastElement();
      if (current != null) {
        // False so the last element itself is tested before anything earlier.
        previous = findPrevElement(current, false);
      }
    }

    if (previous != null) {
      var selection = new StructuredSelection(previous);
      graphViewer.setSelection(selection, true);
    }
  }

  private Object getCurrentElement() {
    Object element = graphViewer.getStructuredSelection().getFirstElement();
    if (element == null) {
      // With nothing selected, the first node stands in as current, and the skipped first node is
      // only reached after wrapping.
      List<?> nodeElements = graphViewer.getContentProvider().getNodeElements(graphViewer.getInput());
      element = nodeElements != null ? IterableExtensions.head(nodeElements) : null;
    }
    return element;
  }

  private Object getFirstElement() {
    List<?> nodeElements = graphViewer.getContentProvider().getNodeElements(graphViewer.getInput());
    Object element = nodeElements != null ? IterableExtensions.head(nodeElements) : null;
    return element;
  }

  /**
   * Returns the last node's last edge when that node has edges, otherwise the last node, since
   * that is the end of the forward order.
   */
  private Object getLastElement() {
    List<?> nodeElements = graphViewer.getContentProvider().getNodeElements(graphViewer.getInput());
    Object element = nodeElements != null ? IterableExtensions.last(nodeElements) : null;
    if (graphViewer.getNode(element).isPresent()) {
      var node = graphViewer.getNode(element).get();
      if (!node.edges.isEmpty()) {
        element = IterableExtensions.last(node.edges).element;
      }
    }
    return element;
  }

  /**
   * The search recurses one level per node; for example, from node A with edges e1 and e2, it
   * tests e1, e2, then node B and B's edges.
   */
  private Object findNextElement(Object current, boolean skipNode) {
    Object next = null;

    var node = graphViewer.getNode(current);
    if (node.isPresent()) {
      var graphNode = node.get();

      if (!skipNode && issuePredicate.test(graphNode.element)) {
        return graphNode.element;
      }

      for (var edge : graphNode.edges) {
        if (issuePredicate.test(edge.element)) {
          return edge.element;
        }
      }

      var elements = graphViewer.getContentProvider().getNodeElements(graphViewer.getInput());
      // If the node is not listed, index is -1 and the search resumes from the first node.
      int index = elements.indexOf(graphNode.element);
      // The search from the next node goes on through every node after it.
      if (index + 1 < elements.size()) {
        next = findNextElement(elements.get(index + 1), false);
      }
    } else {
      // For an edge, only the edges after it on its source node are tested; the edge itself never
      // is.
      var edge = graphViewer.getEdge(current);
      if (edge.isPresent()) {
        var graphEdge = edge.get();
        var graphNode = graphEdge.source;

        var edges = IterableExtensions.toList(graphNode.edges);
        int index = edges.indexOf(graphEdge);
        for (int i = index + 1, size = edges.size(); i < size; i++) {
          var found = edges.get(i);
          if (issuePredicate.test(found.element)) {
            return found.element;
          }
        }

        var elements = graphViewer.getContentProvider().getNodeElements(graphViewer.getInput());
        index = elements.indexOf(graphNode.element);
        if (index + 1 >= 0 && index + 1 < elements.size()) {
          next = findNextElement(elements.get(index + 1), false);
        }
      }
    }

    return next;
  }

  /**
   * Backward search visits earlier nodes in graphViewer.getNodes() order, testing each node's
   * edges from last to first before the node itself.
   */
  private Object findPrevElement(Object current, boolean skipNode) {
    Object previous = null;

    var node = graphViewer.getNode(current);
    if (node.isPresent()) {
      var graphNode = node.get();

      if (!skipNode && issuePredicate.test(graphNode.element)) {
        return graphNode.element;
      }

      var graphNodes = graphViewer.getNodes();
      int index = graphNodes.indexOf(graphNode);
      for (int i = index - 1; i >= 0; i--) {
        var found = graphNodes.get(i);
        for (var graphEdge : ListExtensions.reverseView(IterableExtensions.toList(found.edges))) {
          if (issuePredicate.test(graphEdge.element)) {
            return graphEdge.element;
          }
        }

        if (issuePredicate.test(found.element)) {
          return found.element;
        }
      }
    } else {
      var edge = graphViewer.getEdge(current);
      if (edge.isPresent()) {
        var graphEdge = edge.get();

        // skipNode is false only when called from previousIssue's retry, so the last edge is
        // tested itself.
        if (!skipNode && issuePredicate.test(current)) {
          return current;
        }

        var graphNode = graphEdge.source;
        var edges = IterableExtensions.toList(graphNode.edges);
        int index = edges.indexOf(graphEdge);
        // Earlier sibling edges come first, then the source node, which the recursive call tests
        // because skipNode is false.
        for (int i = index - 1; i >= 0; i--) {
          var found = edges.get(i);
          if (issuePredicate.test(found.element)) {
            return found.element;
          }
        }

        previous = findPrevElement(graphNode.element, false);
      }
    }

    return previous;
  }
}
