/* Stand-in for the maker's io.toro.coder.ui bundle: a SelectionListener that can be a lambda. */
package io.toro.coder.ui.util;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/** Only widgetSelected is left to implement; default selection does nothing. */
@FunctionalInterface
public interface ISelectionListener extends SelectionListener {

    @Override
    default void widgetDefaultSelected(SelectionEvent e) {
    }
}
