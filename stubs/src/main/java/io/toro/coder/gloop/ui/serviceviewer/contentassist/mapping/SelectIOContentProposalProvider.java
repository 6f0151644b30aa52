/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: choice between a step's input and output lines. */
package io.toro.coder.gloop.ui.serviceviewer.contentassist.mapping;

import io.toro.coder.gloop.ui.GloopUIPlugin;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.coder.ui.contentassist.ContentProposalListener;
import io.toro.coder.ui.contentassist.ContentProposalProvider;
import io.toro.coder.ui.contentassist.DefaultContentProposal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;

/**
 * Offers "Input" and "Output" (either may be left out); the key of each is the lower-case name of
 * its {@link InvokeStepLine}.
 */
public class SelectIOContentProposalProvider implements ContentProposalProvider {
    public static final String CATEGORY = "selectIO";

    /** The two sides of a step: the lines before it runs and after. */
    public enum InvokeStepLine {
        INPUT, OUTPUT
    }

    private final boolean showInput;
    private final boolean showOutput;

    public SelectIOContentProposalProvider() {
        this(true, true);
    }

    public SelectIOContentProposalProvider(boolean showInput, boolean showOutput) {
        this.showInput = showInput;
        this.showOutput = showOutput;
    }

    @Override
    public void getProposals(Control control, ISelection selection, Object target,
            ContentProposalListener proposalListener) {
        List<ContentProposal> proposals = new ArrayList<>();
        if (showInput) {
            proposals.add(proposal(InvokeStepLine.INPUT, "The lines run before the step", 0));
        }
        if (showOutput) {
            proposals.add(proposal(InvokeStepLine.OUTPUT, "The lines run after the step", 1));
        }
        proposalListener.accept(proposals);
    }

    private static ContentProposal proposal(InvokeStepLine line, String information, int priority) {
        String key = line.toString().toLowerCase();
        return new DefaultContentProposal(GloopUIPlugin.getStepTypeLabel(key), GloopUIPlugin.getStepTypeImage(key),
                information, key, CATEGORY, priority);
    }
}
