/* Stand-in for the maker's io.toro.coder.ui bundle: ties content assist to a non-text control. */
package io.toro.coder.ui.contentassist;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Tells {@link ContentAssistAdapter} what the proposals are for and where the popup goes.
 */
public interface ContentAssistControlAdapter {

    /** Area in control coordinates that the popup opens below. */
    Rectangle getInsertionBounds();

    ISelection getSelection();

    /** The element the proposals apply to. */
    Object getTarget();

    void setSelection(ISelection selection);
}
