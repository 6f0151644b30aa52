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
     * Moves the nodes' elements to the given nodes' bounds, as a formatter laid them out.
     */
    public void layout(List<GraphNode> nodes);
}
