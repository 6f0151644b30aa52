/* Stand-in for the maker's io.toro.coder.ui bundle: one entry of a content-assist list. */
package io.toro.coder.ui.contentassist;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

/**
 * A proposal shown by {@link ContentAssistAdapter}; choosing it calls {@link #apply}.
 */
public interface ContentProposal {

    StyledString getLabel();

    Image getImage();

    /** Longer text shown beside the list. */
    String getInformation();

    /** Text the proposal is looked up and filtered by. */
    String getKey();

    String getSortKey();

    String getContent();

    /** Id of the {@link ContentProposalCategory} the proposal is listed under. */
    String getCategory();

    /** Lower values are listed first. */
    int getPriority();

    /**
     * Makes the model change of the proposal.
     *
     * @return the selection to show afterwards, or null to keep the current one
     */
    ISelection apply(ContentAssistContext context);
}
