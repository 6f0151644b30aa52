/*
 * Holds one drawn node of the graph: its position, bounds, image, decoration images by position,
 * label, model element, layout data and attached edges.
 */
package io.toro.coder.flux.ui.graph;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

public class GraphNode implements Cloneable {

    public int x;
    public int y;
    public Rectangle bounds = new Rectangle(0, 0, 0, 0);
    public Image image;
    /**
     * A linked map keeps decoration images in the order they were added.
     */
    public Map<Integer, Image> decorationImages = new LinkedHashMap<>();
    public String label;
    public Object element;
    public Object layoutData;

    /**
     * A linked set keeps each edge only once and keeps the order in which edges were attached.
     */
    public Set<GraphEdge> edges = new LinkedHashSet<>();

    /**
     * A copy sharing the element, images and edges, with bounds of its own.
     */
    @Override
    public GraphNode clone() {
        try {
            GraphNode copy = (GraphNode) super.clone();
            // The copy needs its own rectangle, because moving or resizing the copy would
            // otherwise also change this node's bounds.
            copy.bounds = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "GraphNode [x=" + x + ", y=" + y + ", label=" + label + ", element=" + element + "]";
    }
}
