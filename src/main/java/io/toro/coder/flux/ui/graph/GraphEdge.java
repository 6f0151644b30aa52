/*
 * Holds one drawn edge of the graph: its end nodes, label, image, model element, bounds, layout
 * data and drag flag.
 */
package io.toro.coder.flux.ui.graph;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

public class GraphEdge {

    /**
     * Bounds start empty and are filled in later.
     */
    public Rectangle bounds = new Rectangle(0, 0, 0, 0);
    public GraphNode source;
    public GraphNode destination;
    public String label;
    public Object element;
    public Image image;
    public Object layoutData;
    public boolean dragged;

    @Override
    public String toString() {
        return "GraphEdge [source=" + source + ", destination=" + destination + ", label=" + label + ", element="
                + element + ", dragged=" + dragged + "]";
    }

}
