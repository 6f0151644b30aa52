/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: what the invoke proposal providers share. */
package io.toro.coder.gloop.ui.serviceviewer.contentassist.invoke;

import io.toro.coder.gloop.core.indexing.GloopResourceMetadata;
import io.toro.coder.gloop.core.indexing.GloopResourceMetadataCache;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.coder.ui.contentassist.ContentProposalProvider;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Offers an {@link InvokeContentProposal} of the category for each of the services of one kind
 * that the metadata cache finds in the project named after the Integrate instance.
 */
abstract class AbstractInvokeContentProposalProvider<T extends GloopResourceMetadata> implements ContentProposalProvider {

    private final GloopResourceMetadataCache metadataCache;
    private final String integrateInstanceName;
    private final int priority;
    private final Class<T> kind;
    private final String category;

    AbstractInvokeContentProposalProvider(GloopResourceMetadataCache metadataCache, String integrateInstanceName,
            int priority, Class<T> kind, String category) {
        this.metadataCache = metadataCache;
        this.integrateInstanceName = integrateInstanceName;
        this.priority = priority;
        this.kind = kind;
        this.category = category;
    }

    List<ContentProposal> invokeProposals() {
        return metadataCache.getMetadata(integrateInstanceName, kind).stream()
                .map(metadata -> new InvokeContentProposal<>(metadata, category, priority))
                .collect(Collectors.toList());
    }
}
