/* Stand-in for the maker's io.toro.coder.ui bundle: provider of template proposals. */
package io.toro.coder.ui.contentassist.template;

import io.toro.coder.ui.contentassist.ContentProposalListener;
import io.toro.coder.ui.contentassist.ContentProposalProvider;

import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;

/**
 * Offers the templates that {@link #makeTemplates} builds afresh for each request (templates keep
 * their progress in fields).
 */
public abstract class TemplateProposalProvider implements ContentProposalProvider {

    @Override
    public void getProposals(Control control, ISelection selection, Object target,
            ContentProposalListener proposalListener) {
        proposalListener.accept(makeTemplates(control, selection, target));
    }

    protected abstract List<TemplateProposal> makeTemplates(Control control, ISelection selection, Object target);
}
