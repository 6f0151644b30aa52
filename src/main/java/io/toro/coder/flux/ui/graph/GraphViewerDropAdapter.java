/*
 * Maps SWT drop events onto graph elements for subclasses that validate and perform drops. On both
 * accept and drop it finds the element under the pointer, which may be null when the pointer is
 * over empty canvas. That element goes, with the position in canvas coordinates, to the subclass
 * hooks. A false result sets the event detail to DROP_NONE, which refuses the drop.
 */
package io.toro.coder.flux.ui.graph;

import java.util.Optional;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Point;

public abstract class GraphViewerDropAdapter extends DropTargetAdapter {

    protected GraphViewer viewer;
    /**
     * Recomputed on each accept and each drop, so it always refers to the latest pointer position.
     */
    protected Object currentTarget;

    public GraphViewerDropAdapter(GraphViewer viewer) {
        this.viewer = viewer;
    }

    public abstract boolean validateDrop(Object target, Point position, TransferData transferType);

    public abstract boolean performDrop(Object target, Object data, Point position);

    @Override
    public void dropAccept(DropTargetEvent event) {
        doDropValidation(event);
    }

    @Override
    public void drop(DropTargetEvent event) {
        currentTarget = determineTarget(event);
        if (!performDrop(currentTarget, event.data, getDropPosition(event))) {
            event.detail = DND.DROP_NONE;
        }
    }

    /**
     * Nodes are tested before edges, so a point over both resolves to the node.
     */
    protected Object determineTarget(DropTargetEvent event) {
        Point point = getDropPosition(event);
        Optional<Object> target = viewer.findNodeElementAt(point);
        if (target.isPresent()) {
            return target.get();
        }
        target = viewer.findEdgeElementAt(point);
        if (target.isPresent()) {
            return target.get();
        }

        return null;
    }

    private Point getDropPosition(DropTargetEvent event) {
        // Drop events carry display coordinates, which must be turned into canvas coordinates
        // before the viewer can hit-test them.
        return viewer.getCanvas().toControl(event.x, event.y);
    }

    private void doDropValidation(DropTargetEvent event) {
        currentTarget = determineTarget(event);
        if (!validateDrop(currentTarget, getDropPosition(event), event.currentDataType)) {
            event.detail = DND.DROP_NONE;
        }
    }
}
