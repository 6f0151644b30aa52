/* Stand-in for the maker's io.toro.coder.ui bundle: source of content-assist proposals. */
package io.toro.coder.ui.contentassist;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;

/**
 * Hands the proposals for a target to the listener (once or in several batches).
 */
public interface ContentProposalProvider {

    void getProposals(Control control, ISelection selection, Object target, ContentProposalListener proposalListener);
}
