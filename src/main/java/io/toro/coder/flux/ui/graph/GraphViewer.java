/*
 * Shows a graph of model elements on an SWT canvas and implements the JFace Viewer contract for
 * input, selection and refresh. The content provider supplies node elements for the input, edge
 * elements for each node, and each edge's source and destination. The label provider supplies
 * text, images and node decorations. The renderer draws and hit-tests, the layout places nodes,
 * and the edge factory validates and creates edges that the user drags out from a node. Each
 * element is wrapped in a node or edge object held in two insertion-ordered maps, and that order
 * sets hit-test priority, draw order and Tab traversal. The inner mouse listener drives the drag
 * state on the viewer: dragDetected starts a node drag, an edge drag or a rectangle, mouseMove
 * updates it and mouseUp finishes it. Set the providers before setInput, because refresh rebuilds
 * every wrapper through them.
 */
package io.toro.coder.flux.ui.graph;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DragDetectEvent;
import org.eclipse.swt.events.DragDetectListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A graph viewer.
 */
public class GraphViewer extends Viewer {
  /**
   * The SWT canvas that handles all drawing and input; it is also the control returned to JFace
   * and the control that addDropSupport attaches drop targets to.
   */
  private Canvas canvas;
  /**
   * Starts as the shared empty selection so isEmpty, getFirstElement and toList work before the
   * first setSelection; it holds model elements, not the node or edge wrappers.
   */
  private IStructuredSelection selection = StructuredSelection.EMPTY;
  private GraphContentProvider contentProvider;
  private GraphLabelProvider labelProvider;
  private GraphRenderer renderer;
  /**
   * Created once in the constructor so that setLabelProvider can remove this same instance from
   * the old provider when providers are swapped.
   */
  private ILabelProviderListener labelListener;
  private GraphLayout layout;
  /**
   * Without an edge factory, an edge drag is never validated and each drop is cancelled.
   */
  private GraphEdgeFactory edgeFactory;

  /**
   * Notified in registration order on each double click, with the selection current at that
   * moment.
   */
  private List<IDoubleClickListener> doubleClickListeners;

  private Object input;
  /**
   * Insertion-ordered maps from model element to wrapper, keyed by the element's equals and
   * hashCode; both are emptied and rebuilt by refresh().
   */
  private Map<Object, GraphNode> elementToNode;
  private Map<Object, GraphEdge> elementToEdge;

  // -- Mouse interaction ----------------------------------------------------
  private Point mousePos;
  // Drag non-edge elements (i.e. nodes)
  private List<GraphNode> draggedNodes;
  /**
   * Offset from the mouse to each dragged node's x/y, recorded at drag start so nodes keep their
   * relative placement; a node at (100,50) grabbed at (90,40) stores (10,10).
   */
  private Map<GraphNode, Point> dragOffsets;
  // Rectangular selection when a mouse down and drag on canvas
  private Point startDragMousePos;
  // Drag edges
  private GraphEdge draggedEdge;
  /**
   * Destination the dragged edge had before its head was picked up, restored by cancelDraggedEdge;
   * it stays null when a new edge is drawn from a node outline.
   */
  private GraphNode prevDraggedEdgeDestNode;
  // Validation message of dragged edge
  private String edgeDropValidationMsg;
  // Cursor reused for invalid hover when dragging edges
  private Cursor invalidCursor;
  // Cursor reused for valid hover when dragging edges
  private Cursor handCursor;

  /**
   * Defaults to a system colour, which the display owns, so the dispose listener releases only the
   * two cursors.
   */
  private Color rectSelectionColor;

  /**
   * Class constructor.
   *
   * @param parent Parent GUI component
   * @param style Style flags
   */
  public GraphViewer(Composite parent, int style) {
    // The canvas is sized explicitly by updateCanvasSize rather than by a parent layout, so it can
    // grow past its parent when nodes extend beyond it.
    this.canvas = new Canvas(parent, style);

    // Each parent resize recomputes the canvas size, keeping it at least as large as the parent.
    parent.addListener(SWT.Resize, e -> { updateCanvasSize(); });
    this.canvas.addPaintListener((e) -> { drawCanvas(e.gc); });

    this.doubleClickListeners = new ArrayList<>();

    // A single listener instance receives drag-detect, click and move events, so the drag state it
    // reads and writes on the viewer stays consistent across them.
    CanvasMouseListener mouseListener = new CanvasMouseListener();
    this.canvas.addDragDetectListener(mouseListener);
    this.canvas.addMouseListener(mouseListener);
    this.canvas.addMouseMoveListener(mouseListener);

    // Escape cancels only an edge drag; node drags and rectangle selections finish on mouse up.
    this.canvas.addKeyListener(KeyListener.keyReleasedAdapter(e -> {
      if (e.keyCode == SWT.ESC) {
        if (isDraggingEdge()) {
          cancelDraggedEdge();
          canvas.redraw();
        }
      }
    }));

    // Tab is handled as a traverse event so that setting doit to false keeps focus on the canvas
    // while the selection moves.
    this.canvas.addTraverseListener(this::handleTraverseEvent);

    this.elementToNode = new LinkedHashMap<Object, GraphNode>();
    this.elementToEdge = new LinkedHashMap<Object, GraphEdge>();
    this.draggedNodes = new ArrayList<>();
    this.dragOffsets = new HashMap<>();

    this.labelListener = (e) -> { handleLabelChanged(e); };

    // Cursors are operating system resources that must be disposed explicitly, so they are created
    // once here and released in the dispose listener below.
    this.invalidCursor = new Cursor(canvas.getDisplay(), SWT.CURSOR_NO);
    this.handCursor = new Cursor(canvas.getDisplay(), SWT.CURSOR_HAND);

    this.rectSelectionColor = canvas.getDisplay().getSystemColor(SWT.COLOR_GRAY);

    this.canvas.addDisposeListener(e -> {
      this.invalidCursor.dispose();
      this.handCursor.dispose();
    });

    // mousePos is a mutable Point that mouseMove updates in place; getMousePosition returns this
    // same instance.
    this.mousePos = new Point(0, 0);
  }

  @Override
  public Control getControl() {
    return this.canvas;
  }

  public Canvas getCanvas() {
    return this.canvas;
  }

  @Override
  public Object getInput() {
    return this.input;
  }

  @Override
  public ISelection getSelection() {
    return this.selection;
  }

  public IStructuredSelection getStructuredSelection() {
    return this.selection;
  }

  @Override
  public void refresh() {
    clearMaps();
    computeGraphNodes();
    this.canvas.redraw();
    // Layout runs after the maps are rebuilt so initialLayout sees every node; redraw only
    // schedules a paint, so the paint happens after the layout has set positions.
    layout();
  }

  /**
   * Refresh a node or edge element.
   *
   * @param element
   */
  public void refresh(Object element) {
    // A node refresh builds a new wrapper. Removing the old one also removes every edge whose
    // source or destination it was, and then the edge elements the content provider lists for this
    // element are added back against the new wrapper. The re-added node goes to the end of the map
    // order.
    GraphNode node = elementToNode.get(element);
    if (node != null) {
      removeStoredNode(node);
      addNode(element);
      List<?> edgeElements = this.contentProvider.getEdgeElements(element);
      for (Object edgeElement : edgeElements) {
        addEdge(edgeElement);
      }
      this.canvas.redraw();
      return;
    }

    // An edge refresh builds a new wrapper and looks up source and destination again through the
    // content provider, so the edge is not stored again if either endpoint is no longer a node.
    GraphEdge edge = elementToEdge.get(element);
    if (edge != null) {
      removeStoredEdge(edge);
      addEdge(element);
      this.canvas.redraw();
    }
  }

  /**
   * Unlike refresh, update keeps the existing wrapper and reloads only its label, image and
   * decorations; it does not recompute the canvas size, which the array form does.
   */
  public void update(Object element) {
    GraphNode node = elementToNode.get(element);
    if (node != null) {
      // A fresh Decoration is passed so decoration images from earlier calls do not carry over.
      updateLabel(node, new Decoration());
      if (this.layout != null) {
        this.layout.layout(node, false);
      }
      this.canvas.redraw();
    } else {
      GraphEdge edge = elementToEdge.get(element);
      if (edge != null) {
        updateLabel(edge);
        if (this.layout != null) {
          // We only relayout the source
          this.layout.layout(edge.source, false);
        }
        this.canvas.redraw();
      }
    }
  }

  /**
   * Called for label provider change events. Elements that are neither nodes nor edges are
   * ignored, and the resize and redraw happen once, only if at least one element matched.
   */
  public void update(Object[] elements) {
    boolean updated = false;
    for (Object element : elements) {
      GraphNode node = elementToNode.get(element);
      if (node != null) {
        updateLabel(node, new Decoration());
        if (this.layout != null) {
          this.layout.layout(node, false);
        }
        updated = true;
      } else {
        GraphEdge edge = elementToEdge.get(element);
        if (edge != null) {
          updateLabel(edge);
          if (this.layout != null) {
            // We only relayout the source
            this.layout.layout(edge.source, false);
          }
          updated = true;
        }
      }
    }

    if (updated) {
      updateCanvasSize();
      this.canvas.redraw();
    }
  }

  /**
   * Adding an element that is already in the map replaces its wrapper under the same key, which
   * keeps its place in the map order.
   */
  public void addNode(Object element) {
    GraphNode node = makeNode(element, new Decoration());
    if (node != null) {
      storeNode(node);
    }
    // Only this node is passed to the layout, and the canvas size is not recomputed here.
    if (this.layout != null) {
      this.layout.layout(node, false);
    }
  }

  /**
   * Endpoints are resolved through the content provider; if either is null, the edge is skipped
   * without any notice.
   */
  public void addEdge(Object element) {
    Object sourceElement = this.contentProvider.getSource(element);
    if (sourceElement == null) {
      return;
    }

    Object destinationElement = this.contentProvider.getDestination(element);
    if (destinationElement == null) {
      return;
    }

    addEdge(element, sourceElement, destinationElement);
  }

  /**
   * Both endpoint elements must already be nodes in this viewer, otherwise nothing is stored;
   * storeEdge also appends the edge to the source node's edge list, which Ctrl+Tab walks.
   */
  public void addEdge(Object edgeElement, Object sourceElement, Object destinationElement) {
    GraphNode sourceNode = elementToNode.get(sourceElement);
    if (sourceNode == null) {
      return;
    }

    GraphNode destinationNode = elementToNode.get(destinationElement);
    if (destinationNode == null) {
      return;
    }

    GraphEdge edge = makeEdge(sourceNode, destinationNode, edgeElement);
    if (edge != null) {
      storeEdge(edge);
    }
  }

  /**
   * Compute initial layout positions for all nodes in the viewer.
   *
   * <p>This is a noop if a layout has not been set for the viewer.
   */
  public void layout() {
    // initialLayout receives a copy of the node list in insertion order; the canvas size is then
    // recomputed from the node bounds the layout produced.
    if (this.layout != null) {
      this.layout.initialLayout(new ArrayList<GraphNode>(elementToNode.values()));
      updateCanvasSize();
    }
  }

  /**
   * Compute layout for a single node in the viewer.
   *
   * @param element
   */
  public void layout(Object element) {
    if (this.layout == null) {
      return;
    }

    // Elements that are not nodes, edge elements included, are ignored; the second argument is
    // true here, whereas update and addNode pass false.
    GraphNode node = elementToNode.get(element);
    if (node != null) {
      this.layout.layout(node, true);
    }
  }

  @Override
  public void setInput(Object input) {
    // The content provider learns about the new input before refresh calls getNodeElements with
    // it.
    Object oldInput = this.input;
    this.input = input;
    if (this.contentProvider != null) {
      this.contentProvider.inputChanged(this, oldInput, input);
    }
    refresh();
  }

  /**
   * Sets the selection.
   *
   * @param selection The new selection
   * @param reveal Set to true to reveal the selection if it was set successfully
   */
  public void setSelection(ISelection selection, boolean reveal) {
	  // A selection that is not structured is ignored entirely: no event is fired and nothing is
	  // redrawn.
	  if (selection instanceof IStructuredSelection) {
	     IStructuredSelection oldSelection = this.selection;
	     IStructuredSelection newSelection = (IStructuredSelection)selection;

	     // Only the first element is checked. If it is a node or an edge, the whole selection is
	     // accepted as given; otherwise the selection becomes empty, even if later elements are
	     // valid.
	     if (!selection.isEmpty()) {
         Object element = newSelection.getFirstElement();
         GraphNode graphNode = this.elementToNode.get(element);
         boolean valid = graphNode != null;
         GraphEdge graphEdge = null;
         if (!valid) {
           // The element may also refer to an edge
           graphEdge = this.elementToEdge.get(element);
           valid = graphEdge != null;
         }

         if (!valid) {
           // Invalid selections will result in an empty selection
           newSelection = StructuredSelection.EMPTY;
         } else if (reveal) {
    	    // Revealing works only when the canvas's direct parent is a ScrolledComposite; with
    	    // any other parent nothing is scrolled.
    	    if (this.canvas.getParent() instanceof ScrolledComposite) {
    	      ScrolledComposite scrolledComposite = (ScrolledComposite)this.canvas.getParent();

    	      // An edge is revealed by scrolling to its source node.
    	      if (graphNode == null && graphEdge != null) {
    	        graphNode = graphEdge.source;
    	      }

    	      if (graphNode != null) {
    	        // The size comes from the scrolled composite, while x and y are replaced by the
    	        // scroll origin, so the bounds are the visible area in canvas coordinates.
    	        Rectangle bounds = scrolledComposite.getBounds();

    	        if (scrolledComposite.getHorizontalBar() != null) {
    	          bounds.x = scrolledComposite.getOrigin().x;
    	        }

    	        if (scrolledComposite.getVerticalBar() != null) {
    	          bounds.y = scrolledComposite.getOrigin().y;
    	        }

  	        // Node x/y are treated as the node centre, so a node at x=300 with width 100 gives
  	        // targetX=250, its left edge.
  	        int targetX = graphNode.x - graphNode.bounds.width / 2;
  	        int targetY = graphNode.y - graphNode.bounds.height / 2;

  	        // Scrolling happens when the node's left or top edge lies before the visible area, or
  	        // its centre lies past the far edge; the node's top-left corner then becomes the
  	        // scroll origin.
  	        if (targetX < bounds.x
  	            || targetX + graphNode.bounds.width / 2 > bounds.x + bounds.width
  	            || targetY < bounds.y
  	            || targetY + graphNode.bounds.height / 2 > bounds.y + bounds.height) {
  	          scrolledComposite.setOrigin(targetX, targetY);
  	        }
    	      }

    	     // TODO Figure out the other cases where we can't/shouldn't reveal
    	    }
    	  }
      }

    	// The selection-changed event fires on every accepted call, even when the new selection
    	// equals the old one; only the redraw is skipped in that case.
    	this.selection = newSelection;
      fireSelectionChanged(new SelectionChangedEvent(this, this.selection));

      if (!oldSelection.equals(newSelection)) {
        this.canvas.redraw();
      }
	  }
  }

  /**
   * Set a label provider.
   *
   * @param labelProvider
   */
  public void setLabelProvider(GraphLabelProvider labelProvider) {
    // Detaching from the old provider first stops its change events from updating this viewer.
    if (this.labelProvider != null) {
      this.labelProvider.removeListener(this.labelListener);
    }

    this.labelProvider = labelProvider;

    if (this.labelProvider != null) {
      this.labelProvider.addListener(this.labelListener);
    }
  }

  /**
   * Set a content provider.
   *
   * @param contentProvider GraphContentProvider instance
   */
  public void setContentProvider(GraphContentProvider contentProvider) {
    this.contentProvider = contentProvider;
  }

  public GraphContentProvider getContentProvider() {
    return contentProvider;
  }

  /**
   * Set an edge factory.
   *
   * @param edgeFactory GraphEdgeFactory instance
   */
  public void setEdgeFactory(GraphEdgeFactory edgeFactory) {
    this.edgeFactory = edgeFactory;
  }

  /**
   * Set a renderer custom.
   *
   * @param renderer GraphRenderer instance
   */
  public void setRenderer(GraphRenderer renderer) {
    this.renderer = renderer;
  }

  public void setLayout(GraphLayout layout) {
    this.layout = layout;
  }

  public GraphLayout getLayout() {
    return this.layout;
  }

  public void setRectangularSelectionColor(Color color) {
    this.rectSelectionColor = color;
  }

  public Point getMousePosition() {
    return this.mousePos;
  }

  /**
   * Find element of the topmost node at the given point.
   *
   * @param point
   * @return
   */
  public Optional<Object> findNodeElementAt(Point point) {
    // Hit testing needs the renderer, so without one no element is ever found.
    if (this.renderer == null) {
      return Optional.empty();
    }

    GraphRenderContext context = new GraphRenderContext();
    // A temporary GC is created for measuring and disposed right after the hit test, since no
    // paint GC exists outside a paint event.
    context.gc = new GC(this.canvas);
    context.canvasBounds = this.canvas.getBounds();
    GraphNode node = findNodeAt(context, point);
    context.gc.dispose();

    if (node != null) {
      // ofNullable covers a node whose element is null.
      return Optional.ofNullable(node.element);
    } else {
      return Optional.empty();
    }
  }

  /**
   * Find element of the topmost edge at the given point.
   *
   * @param point
   * @return
   */
  public Optional<Object> findEdgeElementAt(Point point) {
    if (this.renderer == null) {
      return Optional.empty();
    }

    GraphRenderContext context = new GraphRenderContext();
    context.gc = new GC(this.canvas);
    context.canvasBounds = this.canvas.getBounds();
    GraphEdge edge = findEdgeAt(context, point);
    context.gc.dispose();

    if (edge != null) {
      return Optional.ofNullable(edge.element);
    } else {
      return Optional.empty();
    }
  }

  /**
   * Get node wrapper of the given element.
   *
   * @param element
   * @return
   */
  public Optional<GraphNode> getNode(Object element) {
    return Optional.ofNullable(elementToNode.get(element));
  }

  /**
   * Returns the node wrappers of all node elements, in the order they were added.
   */
  public List<GraphNode> getNodes() {
    // Returns a new list, so callers can change it without affecting the viewer's maps.
    return new ArrayList<GraphNode>(elementToNode.values());
  }

  /**
   * Returns edge wrapper for the given element.
   *
   * @param element
   * @return
   */
  public Optional<GraphEdge> getEdge(Object element) {
    return Optional.ofNullable(elementToEdge.get(element));
  }

  public void addDropSupport(int operations, Transfer[] transferTypes, DropTargetListener listener) {
    Control control = getControl();
    // The drop target is attached to the canvas with the given operations, transfer types and
    // listener.
    DropTarget dropTarget= new DropTarget(control, operations);
    dropTarget.setTransfer(transferTypes);
    dropTarget.addDropListener(listener);
  }

  /**
   * Add a double click listener.
   */
  public void addDoubleClickListener(IDoubleClickListener listener) {
    this.doubleClickListeners.add(listener);
  }

  /**
   * Returns the first node in insertion order that the renderer reports as containing the point,
   * so where nodes overlap the node added earlier wins.
   */
  private GraphNode findNodeAt(GraphRenderContext context, Point point) {
    for (GraphNode node : elementToNode.values()) {
      if (this.renderer.nodeContains(context, node, point)) {
        return node;
      }
    }
    return null;
  }

  /**
   * Same rule as findNodeAt: where edges overlap at the point, the edge added earliest wins.
   */
  private GraphEdge findEdgeAt(GraphRenderContext context, Point point) {
    for (GraphEdge edge : elementToEdge.values()) {
      if (this.renderer.edgeContains(context, edge, point)) {
        return edge;
      }
    }
    return null;
  }

  /**
   * An event with no element array is ignored rather than refreshing everything.
   */
  private void handleLabelChanged(LabelProviderChangedEvent e) {
    if (e.getElements() != null) {
      update(e.getElements());
    }
  }

  /**
   * Ctrl+Tab first tries to move among the edges of the selected node, or of the selected edge's
   * source; if that selects nothing, the plain Tab logic below runs. Plain Tab selects the first
   * node when nothing is selected, moves from an edge to its destination (or its source with
   * Shift), and otherwise steps to the next node in map order, wrapping around.
   */
  private void handleTraverseEvent(TraverseEvent e) {
    if (e.keyCode == SWT.TAB) {
      // Tab+CTRL cycles between edges of selected node
      if ((e.stateMask & SWT.CTRL) != 0) {
        // SWT.MOD2 is the Shift modifier, so holding Shift reverses the direction.
        boolean backward = (e.stateMask & SWT.MOD2) != 0;

        e.doit = false;
        Object element = selection.getFirstElement();
        if (element != null) {
          GraphNode node = elementToNode.get(element);
          if (node != null && !node.edges.isEmpty()) {
            // From a node, forward picks its first edge and backward picks its last.
            GraphEdge edge = backward ? Iterables.getLast(node.edges) : Iterables.getFirst(node.edges, null);
            if (edge.element != null) {
              setSelection(new StructuredSelection(edge.element), true);
              return;
            }
          } else {
            // Check if we have a selected edge and try to select the next edge of the same source
            GraphEdge edge = elementToEdge.get(element);
            if (edge != null) {
              List<GraphEdge> edges = null;
              if (backward) {
                // Reversing a copy lets the same index+1 step go backwards: with edges [a,b,c] and
                // b selected, forward gives c, and backward, on the reversed list [c,b,a], gives
                // a.
                edges = Lists.reverse(new ArrayList<>(edge.source.edges));
              } else {
                edges = new ArrayList<>(edge.source.edges);
              }
              int index = edges.indexOf(edge);
              GraphEdge nextEdge = null;
              // Stepping past the end wraps to the first entry.
              if (index + 1 >= edges.size()) {
                nextEdge = edges.get(0);
              } else {
                nextEdge = edges.get(index + 1);
              }
              if (nextEdge != null && nextEdge.element != null) {
                setSelection(new StructuredSelection(nextEdge.element), true);
                return;
              }
            }
          }
        }
      }

      // Tab selects next node, or selection set
      if (!elementToNode.isEmpty()) {
        boolean backward = (e.stateMask & SWT.MOD2) != 0;

        e.doit = false;
        if (selection.isEmpty()) {
          setSelection(new StructuredSelection(Iterables.getFirst(elementToNode.keySet(), null)), true);
        } else {
          Object selectedElem = selection.getFirstElement();

          // Check if maybe a traverse call on edge destination.
          GraphEdge edge = elementToEdge.get(selectedElem);
          // Shift+Tab on an edge moves to its source and plain Tab to its destination, so stepping
          // away from an edge always lands on a node.
          if (backward && edge != null && edge.source != null && edge.source.element != null) {
            setSelection(new StructuredSelection(edge.source.element), true);
            return;
          }
          if (edge != null && edge.destination != null && edge.destination.element != null) {
            setSelection(new StructuredSelection(edge.destination.element), true);
            return;
          }

          if (selectedElem != null) {
            List<Object> elements = null;
            if (backward) {
              elements = Lists.reverse(new ArrayList<>(elementToNode.keySet()));
            } else {
              elements = new ArrayList<>(elementToNode.keySet());
            }
            // If the selected element is not a node, indexOf returns -1 and index+1 selects the
            // first entry of the list, which is reversed when going backward.
            int index = elements.indexOf(selectedElem);
            if (index + 1 >= elements.size()) {
              setSelection(new StructuredSelection(elements.get(0)), true);
            } else {
              setSelection(new StructuredSelection(elements.get(index + 1)), true);
            }
          }
        }
      }
    }
  }

  /**
   * Nothing is drawn without a renderer. Selected elements are split into edges and nodes so the
   * renderer can highlight each. Edges are drawn before nodes, so nodes paint over edge lines.
   */
  private void drawCanvas(GC gc) {
    if (this.renderer == null) {
      return;
    }

    GraphRenderContext context = new GraphRenderContext();
    context.canvasBounds = this.canvas.getBounds();
    context.gc = gc;

    LinkedHashSet<GraphEdge> selectedEdges = new LinkedHashSet<>();
    LinkedHashSet<GraphNode> selectedNodes = new LinkedHashSet<>();
    if (!selection.isEmpty()) {
      for (Object object : selection.toList()) {
        GraphEdge edge = elementToEdge.get(object);
        if (edge != null) {
          selectedEdges.add(edge);
        } else {
          GraphNode node = elementToNode.get(object);
          if (node != null) {
            selectedNodes.add(node);
          }
        }
      }
    }

    // Render all edges in one call, including the currently dragged one.
    List<GraphEdge> edges = new ArrayList<>(elementToEdge.values());
    // A new edge being drawn from a node outline is not in elementToEdge, so it is appended here
    // to be visible while it is dragged.
    if (isDraggingEdge()) {
      edges.add(draggedEdge);
    }

    this.renderer.drawEdges(edges, selectedEdges, context);
    this.renderer.drawNodes(new ArrayList<GraphNode>(elementToNode.values()), selectedNodes, context);

    // Draw rectangular selection indicator
    if (isDraggingRectangularSelection()) {
      gc.setForeground(rectSelectionColor);
      gc.setLineWidth(2);
      gc.setLineStyle(SWT.LINE_DASHDOT);
      // The rectangle runs from the drag start point to the current mouse position.
      gc.drawRectangle(startDragMousePos.x, startDragMousePos.y,
                       mousePos.x - startDragMousePos.x, mousePos.y - startDragMousePos.y);
    }
  }

  /**
   * The canvas is never smaller than its parent and grows to the furthest right and bottom edges
   * of the node bounds; a parent of 800x600 and a node with bounds x=700, width=200 give a width
   * of 900.
   */
  private void updateCanvasSize() {
    Rectangle parentBounds = this.canvas.getParent().getBounds();
    int canvasWidth = parentBounds.width;
    int canvasHeight = parentBounds.height;

    for (GraphNode node : elementToNode.values()) {
      if (node.bounds.x + node.bounds.width > canvasWidth) {
        canvasWidth =  node.bounds.x + node.bounds.width;
      }
      if (node.bounds.y + node.bounds.height > canvasHeight) {
        canvasHeight = node.bounds.y + node.bounds.height;
      }
    }

    this.canvas.setSize(canvasWidth, canvasHeight);
  }

  private void clearMaps() {
    this.elementToNode.clear();
    this.elementToEdge.clear();
  }

  /**
   * Keyed by element, so a second node for the same element replaces the first.
   */
  private void storeNode(GraphNode node) {
    this.elementToNode.put(node.element, node);
  }

  /**
   * An edge is registered in two places, its source's edge list and the edge map; removeStoredEdge
   * undoes both.
   */
  private void storeEdge(GraphEdge edge) {
    edge.source.edges.add(edge);
    this.elementToEdge.put(edge.element, edge);
  }

  private void removeStoredNode(GraphNode node) {
    elementToNode.remove(node.element);

    // Drop the image references of the node
    node.decorationImages = null;
    node.image = null;

    // Remove all edges that point to or from this node
    for (GraphEdge edge : new ArrayList<>(elementToEdge.values())) {
      if (edge.source == node || edge.destination == node) {
        removeStoredEdge(edge);
      }
    }
  }

  private void removeStoredEdge(GraphEdge edge) {
    edge.source.edges.remove(edge);
    elementToEdge.remove(edge.element);
  }

  /**
   * Builds every node first and only then the edges, so each destination lookup sees the full node
   * set whatever order the provider returns. Here an edge is taken to leave the node it is listed
   * for, and getSource is not consulted, unlike in addEdge.
   */
  private void computeGraphNodes() {
    if (this.contentProvider == null) {
      return;
    }

    List<?> nodeElements = contentProvider.getNodeElements(this.input);
    // One Decoration is reused and cleared for each node; updateLabel copies its images into the
    // node's own map, so clearing it does not affect nodes already built.
    Decoration decoration = new Decoration();

    for (Object nodeElement : nodeElements) {
      decoration.clear();
      GraphNode node = makeNode(nodeElement, decoration);
      if (node != null) {
        storeNode(node);
      }
    }

    for (GraphNode node : elementToNode.values()) {
      List<?> edgeElements = contentProvider.getEdgeElements(node.element);
      for (Object edgeElement : edgeElements) {
        Object destinationElement = this.contentProvider.getDestination(edgeElement);
        if (destinationElement == null) {
          continue;
        }

        GraphNode destinationNode = elementToNode.get(destinationElement);
        if (destinationNode == null) {
          continue;
        }

        GraphEdge edge = makeEdge(node, destinationNode, edgeElement);
        if (edge != null) {
          storeEdge(edge);
        }
      }
    }
  }

  /**
   * Always returns a new wrapper, so the null checks at the call sites always pass.
   */
  private GraphNode makeNode(Object element, Decoration decoration) {
    GraphNode node = new GraphNode();
    node.element = element;
    updateLabel(node, decoration);
    return node;
  }

  /**
   * The label provider must be set before any node is built, because it is called here without a
   * null check; decoration images replace the node's previous ones rather than merging with them.
   */
  private void updateLabel(GraphNode node, Decoration decoration) {
    node.label = labelProvider.getText(node.element);
    node.image = labelProvider.getImage(node.element);

    labelProvider.decorate(node.element, decoration);
    node.decorationImages.clear();
    node.decorationImages.putAll(decoration.getImages());
  }

  private GraphEdge makeEdge(GraphNode sourceNode, GraphNode destinationNode, Object element) {
    GraphEdge edge = new GraphEdge();
    edge.source = sourceNode;
    edge.destination = destinationNode;
    edge.element = element;
    updateLabel(edge);
    return edge;
  }

  /**
   * Edges get only text and an image; decorations apply to nodes alone.
   */
  private void updateLabel(GraphEdge edge) {
    edge.label = labelProvider.getText(edge.element);
    edge.image = labelProvider.getImage(edge.element);
  }

  private boolean isDraggingRectangularSelection() {
    if (this.startDragMousePos != null) {
      return true;
    }
    return false;
  }

  /**
   * The rectangle is normalised so that width and height are positive whatever the drag direction:
   * start (200,150) and mouse (50,100) give x=50, y=100, w=150, h=50. Clearing startDragMousePos
   * ends the rectangle state before the selection is set.
   */
  private void dropRectangularSelection(boolean addToSelection) {
    Rectangle selectionRect = new Rectangle(
      startDragMousePos.x > mousePos.x ? mousePos.x : startDragMousePos.x,
      startDragMousePos.y > mousePos.y ? mousePos.y : startDragMousePos.y,
      Math.abs(mousePos.x - startDragMousePos.x), Math.abs(mousePos.y - startDragMousePos.y)
    );
    startDragMousePos = null;

    // Get elements inside the selection rectangle
    List<Object> selectionList = new ArrayList<>(selection.toList());
    List<Object> elements = new ArrayList<>();
    for (GraphNode node : elementToNode.values()) {
      // A node is picked when its bounds intersect the rectangle, so partial overlap is enough.
      if (node.bounds.intersects(selectionRect)) {
        elements.add(node.element);
      }
    }

    // With MOD1 held, the nodes under the rectangle toggle, so unselected ones are added and
    // selected ones removed; without it they replace the selection.
    if (addToSelection) {
      for (Object element : elements) {
        if (!selectionList.contains(element)) {
          selectionList.add(element);
        } else {
          selectionList.remove(element);
        }
      }
    } else {
      selectionList.clear();
      selectionList.addAll(elements);
    }

    // JFace's Viewer.setSelection(ISelection) delegates to setSelection(selection, false), so
    // nothing is scrolled into view here.
    this.setSelection(new StructuredSelection(selectionList));
    this.canvas.redraw();
  }

  private boolean isDraggingNodes() {
    return !this.draggedNodes.isEmpty();
  }

  /**
   * Only x and y change while dragging; the layout and canvas size are updated once, on drop.
   */
  private void updateDraggedNodes() {
    for (GraphNode node : this.draggedNodes) {
      Point offset = this.dragOffsets.get(node);
      node.x = this.mousePos.x + offset.x;
      node.y = this.mousePos.y + offset.y;
    }
    this.canvas.redraw();
  }

  private void clearDraggedNodes() {
    this.draggedNodes.clear();
    this.dragOffsets.clear();
  }

  /**
   * On release, each dragged node is laid out with the second argument true, then the canvas is
   * resized to the new bounds before the drag state is cleared.
   */
  private void dropNodes() {
    // Use layout if available
    if (this.layout != null) {
      for (GraphNode  node : this.draggedNodes) {
        this.layout.layout(node, true);
      }
    }
    updateCanvasSize();
    clearDraggedNodes();
    this.canvas.redraw();
  }

  private boolean isDraggingEdge() {
    if (this.draggedEdge != null) {
      return true;
    }
    return false;
  }

  /**
   * The dragged edge's destination is a placeholder node that follows the mouse, so the renderer
   * draws the head at the cursor; validation runs on every move to choose the cursor.
   */
  private void updateDraggedEdge() {
    this.draggedEdge.destination.x = this.mousePos.x;
    this.draggedEdge.destination.y = this.mousePos.y;

    validateEdgeDrop();
    this.canvas.redraw();
  }

  /**
   * Restoring the previous destination puts an existing edge back where it was; for a new edge
   * from an outline, prevDraggedEdgeDestNode is null.
   */
  private void cancelDraggedEdge() {
    this.draggedEdge.destination = this.prevDraggedEdgeDestNode;
    clearDraggedEdge();
  }

  private void clearDraggedEdge() {
    this.draggedEdge.dragged = false;
    this.prevDraggedEdgeDestNode = null;
    this.draggedEdge = null;
    this.edgeDropValidationMsg = null;

    // A null cursor returns the canvas to its default cursor.
    this.canvas.setCursor(null);
  }

  private boolean isValidEdgeDrop() {
    if (this.edgeDropValidationMsg == null) {
      // Null message means valid
      return true;
    }
    return false;
  }

  /**
   * The target is found again at the mouse position and validated again. A new edge element is
   * requested only when validation passes, and it is stored only if both source and target are
   * nodes in this viewer. Any other outcome cancels the drag, which restores an existing edge's
   * destination.
   */
  private void dropEdge() {
    if (this.edgeFactory != null) {
      // Find the target node under the mouse
      GraphRenderContext context = new GraphRenderContext();
      context.gc = new GC(this.canvas);
      context.canvasBounds = this.canvas.getBounds();
      Object target = null;
      for (GraphNode node : elementToNode.values()) {
        if (this.renderer.nodeContains(context, node, mousePos)) {
          target = node.element;
          break;
        }
      }
      context.gc.dispose();

      // Validate the drop again before creating the edge element
      String message = this.edgeFactory.validate(this.draggedEdge.source.element, this.draggedEdge.element, target);
      if (message == null) {
        Object element = this.edgeFactory.makeEdgeElement(this.draggedEdge.source.element, this.draggedEdge.element, target);
        if (element != null) {
          addEdge(element, this.draggedEdge.source.element, target);
          if (this.layout != null) {
            this.layout.layout(this.draggedEdge.source, false);
          }

          clearDraggedEdge();

          // Set the new selection once the pending events are processed
          this.canvas.getDisplay().asyncExec(() -> {
            setSelection(new StructuredSelection(element));
          });
        } else {
          cancelDraggedEdge();
        }
      } else {
        cancelDraggedEdge();
      }
    } else {
      cancelDraggedEdge();
    }


    // Redraw once the pending events are processed
    this.canvas.getDisplay().asyncExec(() -> {
      this.canvas.redraw();
    });
  }

  /**
   * Finds the first node under the mouse, in the same order as findNodeAt, and asks the factory; a
   * null message shows the hand cursor and any other message the no-entry cursor. Without a
   * factory the message stays null and the cursor is left unchanged.
   */
  private void validateEdgeDrop() {
    if (this.edgeFactory == null) {
      return;
    }

    GraphRenderContext context = new GraphRenderContext();
    context.gc = new GC(this.canvas);
    context.canvasBounds = this.canvas.getBounds();
    Object target = null;
    for (GraphNode node : elementToNode.values()) {
      if (this.renderer.nodeContains(context, node, mousePos)) {
        target = node.element;
        break;
      }
    }
    context.gc.dispose();
    this.edgeDropValidationMsg = this.edgeFactory.validate(this.draggedEdge.source.element, this.draggedEdge.element, target);
    if (!isValidEdgeDrop()) {
      this.canvas.setCursor(this.invalidCursor);
    } else {
      this.canvas.setCursor(this.handCursor);
    }
  }

  /**
   * Create a new render context for the graph.
   *
   * <p>Caller responsible for disposing the context GC instance after use.
   *
   * @return
   */
  private GraphRenderContext makeRenderContext() {
    GraphRenderContext context = new GraphRenderContext();
    context.gc = new GC(this.canvas);
    context.canvasBounds = this.canvas.getBounds();
    return context;
  }

  /**
   * Selection is decided partly on mouse down and partly on mouse up. Mouse down only adds to or
   * keeps the selection, while a plain left click that did not start a drag narrows it on mouse
   * up, so pressing on an already selected node can start dragging the whole selection.
   */
  private class CanvasMouseListener extends MouseAdapter implements MouseMoveListener, DragDetectListener {
    @Override
    public void mouseDown(MouseEvent e) {
      if (GraphViewer.this.renderer != null) {
        Point point = new Point(e.x, e.y);
        GraphRenderContext context = makeRenderContext();
        ArrayList<Object> selectionList = new ArrayList<>(GraphViewer.this.selection.toList());
        // SWT.MOD1 is Ctrl on most platforms and Command on macOS.
        boolean addToSelection = (e.stateMask & SWT.MOD1) != 0;

        Object element = null;
        GraphNode node = findNodeAt(context, point);
        if (node != null) {
          element = node.element;
        }
        // Where a node and an edge share the point, the node takes priority.
        if (element == null) {
          GraphEdge edge = findEdgeAt(context, point);
          if (edge != null) {
            element = edge.element;
          }
        }

        if (element != null) {
          if (e.button == 3) {
            // Right click selects the element unless it is already selected
            if (!selectionList.contains(element)) {
              selectionList.clear();
              selectionList.add(element);
            }
          } else if (e.button == 1) {
            // MOD1 toggles the element in the selection
            if (addToSelection) {
              if (!selectionList.contains(element)) {
                selectionList.add(element);
              } else {
                selectionList.remove(element);
              }
            } else {
              if (!selectionList.contains(element)) {
                selectionList.clear();
                selectionList.add(element);
              }
            }
          }
        }

        context.gc.dispose();

        // setSelection is called only with a non-empty list, so a press on empty space, or one
        // that leaves the list empty, keeps the current selection here.
        if (!selectionList.isEmpty()) {
          GraphViewer.this.setSelection(new StructuredSelection(selectionList));
        }
      }
    }

    @Override
    public void mouseUp(MouseEvent e) {
      // Whichever drag dragDetected started is finished here; when no drag is active, the release
      // is handled as a click.
      if (isDraggingNodes()) {
        // Check if we were dragging any nodes
        dropNodes();
      } else if (isDraggingEdge()) {
        // Check if we were dragging an edge head
        dropEdge();
      } else if (isDraggingRectangularSelection()) {
        // Check if we were in a dragging selection
        dropRectangularSelection((e.stateMask & SWT.MOD1) != 0);
      } else {
        // Perform deferred selection. A right click keeps the selection that mouseDown set.
        if (e.button == 1 && (e.stateMask & SWT.MOD1) == 0) {
          Point point = new Point(e.x, e.y);
          GraphRenderContext context = makeRenderContext();
          Object element = null;
          GraphNode node = findNodeAt(context, point);
          if (node != null) {
            element = node.element;
          }
          if (element == null) {
            GraphEdge edge = findEdgeAt(context, point);
            if (edge != null) {
              element = edge.element;
            }
          }
          context.gc.dispose();

          if (element == null) {
            GraphViewer.this.setSelection(StructuredSelection.EMPTY);
          } else {
            GraphViewer.this.setSelection(new StructuredSelection(element));
          }
        }
      }
    }

    @Override
    public void mouseMove(MouseEvent e) {
      // The shared Point is updated in place before any drag handler runs, because those handlers
      // read mousePos.
      GraphViewer.this.mousePos.x = e.x;
      GraphViewer.this.mousePos.y = e.y;

      // Update any drag state for nodes
      if (isDraggingNodes()) {
        updateDraggedNodes();
      } else if (isDraggingEdge()) {
        updateDraggedEdge();
      } else if (isDraggingRectangularSelection()) {
        GraphViewer.this.canvas.redraw();
      }
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
      // Uses the selection current when the event arrives; the position of the double click itself
      // is not checked.
      IStructuredSelection selection = GraphViewer.this.getStructuredSelection();
      DoubleClickEvent event = new DoubleClickEvent(GraphViewer.this, selection);
      GraphViewer.this.doubleClickListeners.forEach(l -> l.doubleClick(event));
    }

    @Override
    public void dragDetected(DragDetectEvent e) {
      // We can't drag anything without renderer
      if (GraphViewer.this.renderer == null) {
        return;
      }

      // Node drag state left from earlier is cleared; edge and rectangle state are set only
      // further below.
      clearDraggedNodes();

      Point point = new Point(e.x, e.y);
      GraphRenderContext context = makeRenderContext();

      boolean touched = false;
      // Find node we dragged
      for (GraphNode node : elementToNode.values()) {
        // The first node containing the point starts a node drag; otherwise, if the point is on
        // that node's outline, a new edge drag starts from it with a placeholder destination at
        // the point. The loop stops at the first hit of either kind, in map order.
        if (renderer.nodeContains(context, node, point)) {
          GraphViewer.this.draggedNodes.add(node);
          GraphViewer.this.dragOffsets.put(node, new Point(node.x - point.x, node.y - point.y));
          touched = true;
          break;
        } else if (renderer.nodeOutlineContains(node, point)) {
          // Check if dragged on non-occupied outline, we will create an edge drag
          GraphViewer.this.draggedEdge = new GraphEdge();
          GraphViewer.this.draggedEdge.source = node;
          GraphViewer.this.draggedEdge.destination = new GraphNode();
          GraphViewer.this.draggedEdge.destination.x = point.x;
          GraphViewer.this.draggedEdge.destination.y = point.y;
          GraphViewer.this.draggedEdge.dragged = true;
          touched = true;
          break;
        }
      }
      // When a node is grabbed, every other selected node joins the drag with its own offset from
      // the same point, so the group moves together.
      if (touched && !GraphViewer.this.draggedNodes.isEmpty()) {
        ArrayList<Object> selectionList = new ArrayList<>(GraphViewer.this.selection.toList());
        for (Object selectedElement : selectionList) {
          GraphNode node = GraphViewer.this.elementToNode.get(selectedElement);
          if (node != null && !GraphViewer.this.draggedNodes.contains(node)) {
            GraphViewer.this.draggedNodes.add(node);
            GraphViewer.this.dragOffsets.put(node, new Point(node.x - point.x, node.y - point.y));
          }
        }
      }

      // If not dragging, see if an edge was dragged using the head
      if (!touched) {
        // Runs only when no node or outline was hit. Grabbing an existing edge's head detaches it
        // by swapping its destination for a placeholder, and the old destination is kept for
        // cancelDraggedEdge.
        for (GraphEdge edge : elementToEdge.values()) {
          if (renderer.edgeHeadContains(context, edge, point)) {
            // Store edge in dragged
            GraphViewer.this.draggedEdge = edge;
            GraphViewer.this.draggedEdge.dragged = true;
            GraphViewer.this.prevDraggedEdgeDestNode = edge.destination;

            GraphViewer.this.draggedEdge.destination = new GraphNode();
            GraphViewer.this.draggedEdge.destination.x = point.x;
            GraphViewer.this.draggedEdge.destination.y = point.y;

            touched = true;
            break;
          }
        }
      }

      // If nothing was dragged, treat this as rectangular selection
      if (!touched) {
        // A drag on blank space starts a rectangular selection anchored at the drag point;
        // mouseMove redraws it and mouseUp applies it.
        GraphViewer.this.startDragMousePos = new Point(point.x, point.y);
      }

      context.gc.dispose();
    }

  }
}
