/* Stand-in for the maker's io.toro.coder.ui bundle: base of the tooltips shown while a modifier key is held. */
package io.toro.coder.ui.control.tooltip;

import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * A JFace tooltip on a control. Subclasses check {@link #hasModifier(Event)} in
 * shouldCreateToolTip; with a CoderToolTipUpdater the tooltip also opens when the modifier (Ctrl,
 * Command on the Mac) is pressed while the mouse rests on the control, and closes when released.
 */
public abstract class CoderToolTip extends ToolTip {

    private final Control control;
    private boolean modifierDown;

    protected CoderToolTip(Control control) {
        super(control);
        this.control = control;
    }

    public Control getControl() {
        return control;
    }

    /** Whether the modifier key is held during the event. */
    protected boolean hasModifier(Event event) {
        return modifierDown || (event.stateMask & SWT.MOD1) != 0;
    }

    /** Opens the tooltip at the control-relative point as if the modifier were held. */
    void showWithModifier(Point location) {
        modifierDown = true;
        try {
            show(location);
        } finally {
            modifierDown = false;
        }
    }
}
