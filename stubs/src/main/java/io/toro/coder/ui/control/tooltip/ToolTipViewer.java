/* Stand-in for the maker's io.toro.coder.ui bundle: what a tooltip shows for a target element. */
package io.toro.coder.ui.control.tooltip;

import org.eclipse.swt.widgets.Composite;

public interface ToolTipViewer {

    /** Whether there is anything to show for the target (which may be null). */
    boolean hasToolTip(Object target);

    /** Builds the tooltip content for the target in the parent and returns it. */
    Composite createToolTipContentArea(Object target, Composite parent);
}
