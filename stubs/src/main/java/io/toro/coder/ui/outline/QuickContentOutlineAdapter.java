/* Stand-in for the maker's io.toro.coder.ui bundle: what an editor shows in the quick outline popup. */
package io.toro.coder.ui.outline;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;

/** Offered by editors through getAdapter; QuickOutlineHandler opens the popup. */
public interface QuickContentOutlineAdapter {

    /**
     * Builds the outline in the popup's parent (GridLayout). Run closeListener to close the popup,
     * e.g. once an entry was chosen.
     */
    void createContentOutline(Composite parent, ISelection selection, Runnable closeListener);

    /** The text in the popup's status line. */
    String getInfoText(ISelection selection);
}
