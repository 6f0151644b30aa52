/* Stand-in for the maker's io.toro.coder.ui bundle: a content-assist proposal run in several choices. */
package io.toro.coder.ui.contentassist.template;

import io.toro.coder.ui.contentassist.ContentAssistContext;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.coder.ui.contentassist.ContentProposalProvider;

import java.util.Set;

import org.eclipse.jface.viewers.ISelection;

/**
 * A proposal that, once applied, asks for further choices: {@link #next} is called first with the
 * template itself, then with each proposal chosen from the providers it returned, until it returns
 * no providers.
 */
public interface TemplateProposal extends ContentProposal {

    /**
     * @param proposalProviders the content assist's own providers
     * @return the providers of the next choice, empty when the template is done
     */
    Set<ContentProposalProvider> next(ContentAssistContext contentAssistContext,
            Set<ContentProposalProvider> proposalProviders, ContentProposal proposal);

    /** The selection to show after the template is applied and after it is done, or null. */
    ISelection getSelection(ContentAssistContext contentAssistContext);

    /** Heading of the next choice. */
    String getMessage();
}
