package io.toro.coder.flux.ui.graph;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Mutable graph node. Decoration images and edges keep insertion order, and the set holds each
 * edge only once.
 */
public class GraphNode {

    public int x;
    public int y;
    public Rectangle bounds = new Rectangle(0, 0, 0, 0);
    public Image image;
    public Map<Integer, Image> decorationImages = new LinkedHashMap<>();
    public String label;
    public Object element;
    public Object layoutData;

    public Set<GraphEdge> edges = new LinkedHashSet<>();

    @Override
    public String toString() {
        return "GraphNode [x=" + x + ", y=" + y + ", label=" + label + ", element=" + element + "]";
    }
}
