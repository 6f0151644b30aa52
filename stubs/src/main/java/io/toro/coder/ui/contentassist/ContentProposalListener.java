/* Stand-in for the maker's io.toro.coder.ui bundle: receives proposals from a provider. */
package io.toro.coder.ui.contentassist;

import java.util.List;

/**
 * Called by a {@link ContentProposalProvider} with each batch of proposals it finds.
 */
@FunctionalInterface
public interface ContentProposalListener {

    void accept(List<? extends ContentProposal> proposals);
}
