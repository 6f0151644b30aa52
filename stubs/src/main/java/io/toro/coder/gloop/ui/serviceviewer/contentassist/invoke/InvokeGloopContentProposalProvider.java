/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: proposals of the Gloop services (.gloop files) to invoke. */
package io.toro.coder.gloop.ui.serviceviewer.contentassist.invoke;

import io.toro.coder.gloop.core.indexing.GloopServiceMetadata;
import io.toro.coder.gloop.core.indexing.GloopResourceMetadataCache;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.coder.ui.contentassist.ContentProposalListener;
import io.toro.coder.ui.contentassist.ContentProposalProvider;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;

/**
 * Offers an {@link InvokeContentProposal} (category "invokeGloop") for each of the
 * Gloop services (.gloop files) that the metadata
 * cache finds in the project named after the Integrate instance.
 */
public class InvokeGloopContentProposalProvider implements ContentProposalProvider {
    public static final String CATEGORY = "invokeGloop";

    private final GloopResourceMetadataCache metadataCache;
    private final String integrateInstanceName;
    private final int priority;

    public InvokeGloopContentProposalProvider(GloopResourceMetadataCache metadataCache, String integrateInstanceName,
            int priority) {
        this.metadataCache = metadataCache;
        this.integrateInstanceName = integrateInstanceName;
        this.priority = priority;
    }

    @Override
    public void getProposals(Control control, ISelection selection, Object target,
            ContentProposalListener proposalListener) {
        proposalListener.accept(makeProposals(control, selection, target));
    }

    protected List<ContentProposal> makeProposals(Control control, ISelection selection, Object target) {
        return metadataCache.getMetadata(integrateInstanceName, GloopServiceMetadata.class).stream()
                .map(metadata -> new InvokeContentProposal<>(metadata, CATEGORY, priority))
                .collect(Collectors.toList());
    }
}
