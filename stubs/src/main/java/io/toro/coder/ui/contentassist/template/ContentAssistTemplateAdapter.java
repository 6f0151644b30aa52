/* Stand-in for the maker's io.toro.coder.ui bundle: runs the choices of template proposals. */
package io.toro.coder.ui.contentassist.template;

import io.toro.coder.ui.contentassist.ContentAssistAdapter;
import io.toro.coder.ui.contentassist.ContentAssistContext;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.coder.ui.contentassist.ContentProposalProvider;

import java.util.Set;

import org.eclipse.jface.viewers.ISelection;

/**
 * When a {@link TemplateProposal} is chosen, opens the popup again with the providers of its next
 * step, until the template is done, and then shows the template's selection.
 */
public class ContentAssistTemplateAdapter implements ContentAssistAdapter.ContentAssistListener {
    private final ContentAssistAdapter adapter;
    private final Set<ContentProposalProvider> providers;

    private TemplateProposal template;
    private ContentAssistContext context;
    private Set<ContentProposalProvider> stepProviders;

    public ContentAssistTemplateAdapter(ContentAssistAdapter adapter, Set<ContentProposalProvider> providers) {
        this.adapter = adapter;
        this.providers = providers;
    }

    @Override
    public void proposalApplied(ContentAssistContext context, Set<ContentProposalProvider> from,
            ContentProposal proposal) {
        if (template != null && from.equals(stepProviders)) {
            step(proposal);
        } else if (proposal instanceof TemplateProposal) {
            template = (TemplateProposal) proposal;
            this.context = context;
            select(template.getSelection(context));
            step(proposal);
        }
    }

    private void step(ContentProposal proposal) {
        stepProviders = template.next(context, providers, proposal);
        if (stepProviders == null || stepProviders.isEmpty()) {
            select(template.getSelection(context));
            template = null;
            context = null;
            stepProviders = null;
        } else {
            adapter.showPopup(stepProviders, template.getMessage());
        }
    }

    private void select(ISelection selection) {
        if (selection != null) {
            adapter.getControlAdapter().setSelection(selection);
        }
    }
}
