/* Stand-in for the maker's io.toro.coder.ui bundle: order of content-assist proposals. */
package io.toro.coder.ui.contentassist;

import java.util.Comparator;

/**
 * Orders proposals by priority, then by sort key and label, ignoring case.
 */
public class ContentProposalComparator implements Comparator<ContentProposal> {
    private static final ContentProposalComparator INSTANCE = new ContentProposalComparator();

    private static final Comparator<String> TEXT = Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER);

    public static ContentProposalComparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(ContentProposal a, ContentProposal b) {
        int result = Integer.compare(a.getPriority(), b.getPriority());
        if (result == 0) {
            result = TEXT.compare(a.getSortKey(), b.getSortKey());
        }
        if (result == 0) {
            result = TEXT.compare(a.getLabel().getString(), b.getLabel().getString());
        }
        return result;
    }
}
