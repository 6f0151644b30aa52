package io.toro.coder.flux.ui.graph;

import java.util.List;

public interface GraphLayout {

    public void initialLayout(List<GraphNode> nodes);

    /**
     * Does nothing by default, so an implementation only has to supply initialLayout.
     */
    default public void layout(GraphNode node, boolean dropped) {

    }

    /**
     * Moves each node's element to the node's position, as if each node had been dropped there.
     */
    default public void layout(List<GraphNode> nodes) {
        nodes.forEach(node -> layout(node, true));
    }
}
