/* Stand-in for the maker's io.toro.coder.ui bundle: the problems of an editor's element and where to offer their fixes. */
package io.toro.coder.ui.quickfix;

import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.swt.graphics.Point;

/** Offered by editors through getAdapter; QuickFixHandler shows the fixes of the selected element. */
public interface QuickFixAdapter {

    /** The problem markers of the element (empty when none). */
    List<IMarker> getMarkers(Object target);

    /** Where the fixes menu opens, in display coordinates, or null for the mouse position. */
    Point getInsertionPoint(Object target);
}
