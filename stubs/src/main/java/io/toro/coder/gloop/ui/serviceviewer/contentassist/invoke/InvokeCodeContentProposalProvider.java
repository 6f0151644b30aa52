/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: proposals of the code services to invoke. */
package io.toro.coder.gloop.ui.serviceviewer.contentassist.invoke;

import io.toro.coder.gloop.core.indexing.CodeServiceMetadata;
import io.toro.coder.gloop.core.indexing.GloopResourceMetadataCache;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.coder.ui.contentassist.ContentProposalListener;

import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;

/**
 * Offers an {@link InvokeContentProposal} (category "invokeCode") for each of the
 * code services (public static methods) that the metadata
 * cache finds in the project named after the Integrate instance.
 */
public class InvokeCodeContentProposalProvider extends AbstractInvokeContentProposalProvider<CodeServiceMetadata> {
    public static final String CATEGORY = "invokeCode";

    public InvokeCodeContentProposalProvider(GloopResourceMetadataCache metadataCache, String integrateInstanceName,
            int priority) {
        super(metadataCache, integrateInstanceName, priority, CodeServiceMetadata.class, CATEGORY);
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
