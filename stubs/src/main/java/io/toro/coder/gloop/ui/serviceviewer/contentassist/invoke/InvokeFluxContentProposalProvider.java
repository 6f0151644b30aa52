/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: proposals of the Flux services (.flux files) to invoke. */
package io.toro.coder.gloop.ui.serviceviewer.contentassist.invoke;

import io.toro.coder.gloop.core.indexing.FluxServiceMetadata;
import io.toro.coder.gloop.core.indexing.GloopResourceMetadataCache;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.coder.ui.contentassist.ContentProposalListener;

import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;

/**
 * Offers an {@link InvokeContentProposal} (category "invokeFlux") for each of the
 * Flux services (.flux files) that the metadata
 * cache finds in the project named after the Integrate instance.
 */
public class InvokeFluxContentProposalProvider extends AbstractInvokeContentProposalProvider<FluxServiceMetadata> {
    public static final String CATEGORY = "invokeFlux";

    public InvokeFluxContentProposalProvider(GloopResourceMetadataCache metadataCache, String integrateInstanceName,
            int priority) {
        super(metadataCache, integrateInstanceName, priority, FluxServiceMetadata.class, CATEGORY);
    }

    @Override
    public void getProposals(Control control, ISelection selection, Object target,
            ContentProposalListener proposalListener) {
        proposalListener.accept(makeProposals());
    }

    protected List<ContentProposal> makeProposals() {
        return invokeProposals();
    }
}
