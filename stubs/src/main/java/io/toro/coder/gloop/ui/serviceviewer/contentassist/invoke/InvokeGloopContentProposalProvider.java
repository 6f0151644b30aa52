/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: proposals of the Gloop services (.gloop files) to invoke. */
package io.toro.coder.gloop.ui.serviceviewer.contentassist.invoke;

import io.toro.coder.gloop.core.indexing.GloopServiceMetadata;
import io.toro.coder.gloop.core.indexing.GloopResourceMetadataCache;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.coder.ui.contentassist.ContentProposalListener;

import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;

/**
 * Offers an {@link InvokeContentProposal} (category "invokeGloop") for each of the
 * Gloop services (.gloop files) that the metadata
 * cache finds in the project named after the Integrate instance.
 */
public class InvokeGloopContentProposalProvider extends AbstractInvokeContentProposalProvider<GloopServiceMetadata> {
    public static final String CATEGORY = "invokeGloop";

    public InvokeGloopContentProposalProvider(GloopResourceMetadataCache metadataCache, String integrateInstanceName,
            int priority) {
        super(metadataCache, integrateInstanceName, priority, GloopServiceMetadata.class, CATEGORY);
    }

    @Override
    public void getProposals(Control control, ISelection selection, Object target,
            ContentProposalListener proposalListener) {
        proposalListener.accept(makeProposals(control, selection, target));
    }

    protected List<ContentProposal> makeProposals(Control control, ISelection selection, Object target) {
        return invokeProposals();
    }
}
