/*
 * Turns a list of Flux states into content proposals, one per state in list order. Each proposal
 * is labelled with the state's display name and gets a start, terminal or plain state icon. The
 * nested proposal type keeps its state, so a template can read back which state was picked.
 */
package io.toro.coder.flux.ui.editor.contentassist;

import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.util.FluxUtil;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;
import io.toro.coder.ui.contentassist.ContentProposalListener;
import io.toro.coder.ui.contentassist.ContentProposalProvider;
import io.toro.coder.ui.contentassist.DefaultContentProposal;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

public class FluxStateProposalProvider implements ContentProposalProvider {

    private List<FluxStateObservable> states;

    public FluxStateProposalProvider(List<FluxStateObservable> states) {
        // The list is kept by reference, so later changes to it show up in the next getProposals
        // call.
        Objects.requireNonNull(states, "null states");
        this.states = states;
    }

    @Override
    public void getProposals(Control control, ISelection selection, Object target,
            ContentProposalListener proposalListener) {
        List<DefaultContentProposal> proposals = states.stream().map(state -> {
            Image image = null;
            // Start is checked before terminal, so a state that passes both checks gets the start
            // icon.
            if (FluxUtil.isStartState(state)) {
                image = CoderUIPlugin.getImage(Images.FLUX_STATE_START);
            } else if (FluxUtil.isTerminalState(state)) {
                image = CoderUIPlugin.getImage(Images.FLUX_STATE_TERMINAL);
            } else {
                image = CoderUIPlugin.getImage(Images.FLUX_STATE);
            }
            // Every proposal uses the fluxTemplate category and priority 1, whatever the state.
            return new FluxStateProposal(state, image, "fluxTemplate", 1);
        }).collect(Collectors.toList());
        proposalListener.accept(proposals);
    }

    public static class FluxStateProposal extends DefaultContentProposal {

        private final FluxStateObservable fluxState;

        /**
         * A null state fails here with the "null fluxState" message before its name or comment is
         * read; the display name is passed three times, once lowercased.
         */
        public FluxStateProposal(FluxStateObservable fluxState, Image image, String category, int priority) {
            // content of the proposal is the display name

            super(Objects.requireNonNull(fluxState, "null fluxState").getDisplayName(), image, fluxState.getComment(),
                    fluxState.getDisplayName().toLowerCase(), category, priority, fluxState.getDisplayName());
            this.fluxState = fluxState;
        }

        public FluxStateObservable getFluxState() {
            return fluxState;
        }

    }

}
