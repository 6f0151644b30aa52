/* Stand-in for the maker's io.toro.coder.ui bundle: opens and closes a CoderToolTip with its modifier key. */
package io.toro.coder.ui.control.tooltip;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Pressing the modifier key (Ctrl, Command on the Mac) while the mouse is over the tooltip's
 * control shows the tooltip for the mouse position; releasing it hides the tooltip. Dispose it
 * with the control's owner.
 */
public class CoderToolTipUpdater {

    private final CoderToolTip toolTip;
    private final Display display;
    private final Listener keyFilter = this::handleKey;

    public CoderToolTipUpdater(CoderToolTip toolTip) {
        this.toolTip = toolTip;
        this.display = toolTip.getControl().getDisplay();
        display.addFilter(SWT.KeyDown, keyFilter);
        display.addFilter(SWT.KeyUp, keyFilter);
    }

    private void handleKey(Event e) {
        Control control = toolTip.getControl();
        if (e.keyCode != SWT.MOD1 || control.isDisposed()) {
            return;
        }
        if (e.type == SWT.KeyUp) {
            toolTip.hide();
        } else if ((e.stateMask & SWT.MOD1) == 0 && display.getCursorControl() == control) {
            // after the control's own key handling, which hides any tooltip
            display.asyncExec(() -> {
                if (!control.isDisposed()) {
                    toolTip.showWithModifier(control.toControl(display.getCursorLocation()));
                }
            });
        }
    }

    public void dispose() {
        if (!display.isDisposed()) {
            display.removeFilter(SWT.KeyDown, keyFilter);
            display.removeFilter(SWT.KeyUp, keyFilter);
        }
    }
}
