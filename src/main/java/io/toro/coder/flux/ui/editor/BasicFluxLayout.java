/*
 * Places graph nodes at the positions stored on their flux states and writes user moves back to
 * those states through the undo manager. Node bounds are a DIAMETER-wide square centred on the
 * state's x and y, so the stored point is the node's centre. A drop only adjusts node.x and node.y
 * and runs an undoable set-position operation. The non-drop branch copies the position and bounds
 * back from the state. Each node laid out from its state also gives its outgoing edges fresh
 * FluxEdgeLayoutData that says whether to draw the edge's end anchor.
 */
package io.toro.coder.flux.ui.editor;

import static io.toro.coder.flux.ui.editor.FluxGraphRenderer.DIAMETER;
import static io.toro.coder.flux.ui.editor.FluxGraphRenderer.RADIUS;

import io.toro.coder.core.operation.BatchOperation;
import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.flux.core.util.FluxUtil;
import io.toro.coder.flux.ui.graph.GraphEdge;
import io.toro.coder.flux.ui.graph.GraphLayout;
import io.toro.coder.flux.ui.graph.GraphNode;
import io.toro.coder.flux.ui.operations.FluxOperationFactory;

import java.util.List;

public class BasicFluxLayout implements GraphLayout {
	private FluxObservable flux;
	private boolean snapToGrid;
	private UndoManager undoManager;
	
	public BasicFluxLayout(FluxObservable flux, UndoManager undoManager) {
		this.flux = flux;
		this.undoManager = undoManager;
	}

	public void setFlux(FluxObservable flux) {
		this.flux = flux;
	}

	@Override
	public void initialLayout(List<GraphNode> graphNodes) {
		if (graphNodes.isEmpty())
			return;

		for (GraphNode node : graphNodes) {
			// Every node element must be a FluxStateObservable; any other type throws
			// ClassCastException.
			FluxStateObservable fluxState = (FluxStateObservable) node.element;
			node.x = fluxState.getX();
			node.y = fluxState.getY();
			node.bounds.x = node.x-RADIUS;
			node.bounds.y = node.y-RADIUS;
			node.bounds.width = DIAMETER;
			node.bounds.height = DIAMETER;
			layoutEdges(node);
		}
	}

	@Override
	public void layout(GraphNode node, boolean dropped) {
	    FluxStateObservable fluxState = (FluxStateObservable) node.element;
	    // A node with a null element is left unchanged.
	    if (fluxState != null) {
            if (dropped) {
                // enforce offsets
                node.x = Math.max(RADIUS, node.x);
                node.y = Math.max(RADIUS, node.y);
                if (snapToGrid) {
                    // center on grid
                    node.x = (node.x/DIAMETER)*DIAMETER+RADIUS;
                    node.y = (node.y/DIAMETER)*DIAMETER+RADIUS;
                }
                // The state changes only through this operation, so the move can be undone. Bounds
                // and edge data are not updated in this branch.
                undoManager.execute(FluxOperationFactory.createSetStatePosition(fluxState, node.x, node.y));
            } else {
                node.x = fluxState.getX();
                node.y = fluxState.getY();
                node.bounds.x = node.x-RADIUS;
                node.bounds.y = node.y-RADIUS;
                node.bounds.width = DIAMETER;
                node.bounds.height = DIAMETER;
                layoutEdges(node);
            }
	    }
	}
	
	/**
	 * Centres every state on its node's bounds, all in one undoable step.
	 */
	@Override
	public void layout(List<GraphNode> graphNodes) {
		// Each centre is the bounds origin plus half the size, using integer division; for example
		// bounds x = 10 and width = 41 give x = 30.
		BatchOperation.BatchOperationBuilder opBuilder = new BatchOperation.BatchOperationBuilder("Format Layout");
		for (GraphNode node : graphNodes) {
			opBuilder.addOperation(FluxOperationFactory.createSetStatePosition((FluxStateObservable) node.element,
					node.bounds.x + node.bounds.width / 2, node.bounds.y + node.bounds.height / 2));
		}
		undoManager.execute(opBuilder.build());
	}

	/**
	 * Read only by the drop branch of layout(GraphNode, boolean); changing it does not move nodes
	 * already placed.
	 */
	public void setSnapToGrid(boolean snapToGrid) {
		this.snapToGrid = snapToGrid;
	}
	
	public boolean isSnapToGrid() {
		return snapToGrid;
	}
	
	/**
	 * Each edge with a destination state gets a new FluxEdgeLayoutData that replaces the old one.
	 * Edges whose destination element is null keep their earlier layout data.
	 */
	private void layoutEdges(GraphNode node) {
	    for (GraphEdge edge : node.edges) {
	        FluxStateObservable destState = (FluxStateObservable) edge.destination.element;
            if (destState != null) {
                FluxEdgeLayoutData layoutData = new FluxEdgeLayoutData();
                // An edge without an element keeps the default, which draws the anchor. Otherwise
                // the anchor is dropped when FluxUtil reports a bouncing transition toward the
                // destination.
                if (edge.element != null) {
                    layoutData.drawEdgeAnchor = !FluxUtil.hasBouncingTransition(
                            (FluxStateTransitionObservable)edge.element, destState);
                }
                edge.layoutData = layoutData;
            }
	    }
	}
}
