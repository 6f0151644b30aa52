/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: proposals of the properties to map from or to. */
package io.toro.coder.gloop.ui.serviceviewer.contentassist.mapping;

import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.model.GloopObjectObservable;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.fork.PropertyContentProposal;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.coder.ui.contentassist.ContentProposalListener;
import io.toro.coder.ui.contentassist.ContentProposalProvider;
import io.toro.gloop.resolver.GloopResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;

/**
 * Offers every property of the model, nested ones included, as a {@link PropertyContentProposal}.
 * With a property to map from, those of the same type are listed first.
 */
public class GloopPropertyMappingContentProposalProvider implements ContentProposalProvider {
    public static final String CATEGORY = "gloopProperty";

    /** Nested models may refer to themselves: deeper properties are not offered. */
    private static final int MAX_DEPTH = 5;

    private final GloopResolver gloopResolver;
    private final GloopObjectObservable<?> from;
    private final GloopModelObservable model;

    public GloopPropertyMappingContentProposalProvider(GloopResolver gloopResolver, GloopObjectObservable<?> from,
            GloopModelObservable model) {
        this.gloopResolver = gloopResolver;
        this.from = from;
        this.model = model;
    }

    @Override
    public void getProposals(Control control, ISelection selection, Object target,
            ContentProposalListener proposalListener) {
        List<ContentProposal> proposals = new ArrayList<>();
        if (model != null) {
            addProperties(proposals, model, 0);
        }
        proposalListener.accept(proposals);
    }

    private void addProperties(List<ContentProposal> proposals, GloopModelObservable parent, int depth) {
        for (GloopObjectObservable<?> property : parent.getProperties()) {
            boolean sameType = from != null && Objects.equals(from.getType(), property.getType())
                    && from.isArray() == property.isArray();
            proposals.add(new PropertyContentProposal(property, CATEGORY, sameType ? 0 : 1));
            if (property instanceof GloopModelObservable && depth < MAX_DEPTH) {
                addProperties(proposals, (GloopModelObservable) property, depth + 1);
            }
        }
    }
}
