/*
 * Shows a tooltip on the graph canvas for the node or edge under the pointer, and only when
 * hasModifier accepts the event. shouldCreateToolTip stores the hovered element in a field, and
 * createToolTipContentArea passes that same element to the ToolTipViewer, so the content depends
 * on the check having run first.
 */
package io.toro.coder.flux.ui.editor;

import io.toro.coder.flux.ui.graph.GraphViewer;
import io.toro.coder.ui.control.tooltip.CoderToolTip;
import io.toro.coder.ui.control.tooltip.ToolTipViewer;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public class CommentToolTip extends CoderToolTip {

    private Object target;
    private GraphViewer graphViewer;
    private ToolTipViewer toolTipViewer;

    public CommentToolTip(GraphViewer graphViewer, ToolTipViewer toolTipViewer) {
        super(graphViewer.getCanvas());
        this.graphViewer = graphViewer;
        this.toolTipViewer = toolTipViewer;
    }

    @Override
    protected Composite createToolTipContentArea(Event event, Composite parent) {
        return toolTipViewer.createToolTipContentArea(target, parent);
    }

    @Override
    protected boolean shouldCreateToolTip(Event event) {
        if (!hasModifier(event))
            return false;
        updateTarget(event);
        return toolTipViewer.hasToolTip(target);
    }

    private void updateTarget(Event e) {
        target = null;
        Point point = new Point(e.x, e.y);
        // A node wins over an edge where both are hit. On empty canvas target stays null, and
        // hasToolTip decides whether null gets a tooltip.
        target = graphViewer.findNodeElementAt(point).orElse(null);
        if (target == null)
            target = graphViewer.findEdgeElementAt(point).orElse(null);
    }
}
