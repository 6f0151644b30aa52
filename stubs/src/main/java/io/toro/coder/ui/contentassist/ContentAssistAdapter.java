/* Stand-in for the maker's io.toro.coder.ui bundle: content assist on a non-text control (a graph canvas). */
package io.toro.coder.ui.contentassist;

import io.toro.coder.core.operation.UndoManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IControlContentAdapter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * Opens a JFace field-assist popup on the control when the key stroke (or Ctrl+Space) is pressed
 * or {@link #showPopup()} is called. The popup lists the proposals of the providers grouped by
 * category, under the heading of each category added with {@link #addCategories}; choosing one
 * applies it, selects what it returns and tells the {@link ContentAssistListener}s.
 */
public class ContentAssistAdapter {

    /** Told of each proposal after it has been applied. */
    public interface ContentAssistListener {

        /**
         * @param providers the provider set the proposal came from
         */
        void proposalApplied(ContentAssistContext context, Set<ContentProposalProvider> providers,
                ContentProposal proposal);
    }

    private final Control control;
    private final UndoManager undoManager;
    private final ContentAssistControlAdapter controlAdapter;
    private final Set<ContentProposalProvider> defaultProviders;
    private final Map<String, ContentProposalCategory> categories = new LinkedHashMap<>();
    private final List<ContentAssistListener> listeners = new ArrayList<>();
    private final ContentProposalAdapter proposalAdapter;

    /** Providers and heading for the next popup; reset to the defaults once it is filled. */
    private Set<ContentProposalProvider> providers;
    private String message;

    public ContentAssistAdapter(Control control, UndoManager undoManager, ContentAssistControlAdapter controlAdapter,
            Set<ContentProposalProvider> providers, KeyStroke keyStroke) {
        this.control = control;
        this.undoManager = undoManager;
        this.controlAdapter = controlAdapter;
        this.defaultProviders = providers;
        this.providers = providers;

        proposalAdapter = new ContentProposalAdapter(control, new ControlContentAdapter(),
                (contents, position) -> makeProposals(), keyStroke, null);
        // JFace places the popup at the insertion bounds only in insert mode; inserting does
        // nothing on this control (see ControlContentAdapter).
        proposalAdapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_INSERT);
        proposalAdapter.setPopupSize(new Point(420, 260));
        proposalAdapter.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                return ((Item) element).text;
            }

            @Override
            public Image getImage(Object element) {
                return ((Item) element).image;
            }
        });
        // Applied after the popup is gone, since proposals may open dialogs or a new popup.
        proposalAdapter.addContentProposalListener(
                proposal -> control.getDisplay().asyncExec(() -> accept((Item) proposal)));
        // Ctrl+Space, the usual content-assist key, works beside the given key stroke.
        control.addListener(SWT.KeyDown, e -> {
            if (e.keyCode == ' ' && (e.stateMask & SWT.MODIFIER_MASK) == SWT.CTRL
                    && !proposalAdapter.isProposalPopupOpen()) {
                e.doit = false;
                showPopup();
            }
        });
    }

    public void addCategories(ContentProposalCategory... newCategories) {
        for (ContentProposalCategory category : newCategories) {
            categories.put(category.getId(), category);
        }
    }

    public void addContentAssistListener(ContentAssistListener listener) {
        listeners.add(listener);
    }

    public void removeContentAssistListener(ContentAssistListener listener) {
        listeners.remove(listener);
    }

    public ContentAssistControlAdapter getControlAdapter() {
        return controlAdapter;
    }

    /** Opens the popup with the proposals of the adapter's own providers. */
    public void showPopup() {
        showPopup(defaultProviders, null);
    }

    /**
     * Opens the popup with the proposals of the given providers, headed by the message if it is
     * not empty. Nothing opens (the display beeps) when there are no proposals.
     */
    public void showPopup(Set<ContentProposalProvider> providers, String message) {
        if (control.isDisposed()) {
            return;
        }
        proposalAdapter.closeProposalPopup();
        this.providers = providers;
        this.message = message;
        control.setFocus();
        proposalAdapter.openProposalPopup();
    }

    private IContentProposal[] makeProposals() {
        Session session = new Session(providers, message, controlAdapter.getSelection(), controlAdapter.getTarget());
        providers = defaultProviders;
        message = null;

        List<ContentProposal> found = new ArrayList<>();
        for (ContentProposalProvider provider : session.providers) {
            provider.getProposals(control, session.selection, session.target, found::addAll);
        }
        if (found.isEmpty()) {
            return new IContentProposal[0];
        }
        found.sort(ContentProposalComparator.getInstance());
        Map<String, List<ContentProposal>> groups = new LinkedHashMap<>();
        found.forEach(p -> groups.computeIfAbsent(p.getCategory(), c -> new ArrayList<>()).add(p));

        List<Item> items = new ArrayList<>();
        if (session.message != null && !session.message.isEmpty()) {
            items.add(new Item(session, null, session.message, null));
        }
        groups.forEach((id, proposals) -> {
            ContentProposalCategory category = categories.get(id);
            if (category != null) {
                items.add(new Item(session, null, "- " + category.getName() + " -", category.getImage()));
            }
            proposals.forEach(p -> items.add(new Item(session, p, p.getLabel().getString(), p.getImage())));
        });
        return items.toArray(new IContentProposal[0]);
    }

    private void accept(Item item) {
        if (control.isDisposed()) {
            return;
        }
        if (item.proposal == null) {
            // A heading was chosen: keep the list open.
            showPopup(item.session.providers, item.session.message);
            return;
        }
        ContentAssistContext context = new ContentAssistContext(control, undoManager, item.session.selection,
                item.session.target);
        ISelection selection = item.proposal.apply(context);
        if (selection != null) {
            controlAdapter.setSelection(selection);
        }
        for (ContentAssistListener listener : new ArrayList<>(listeners)) {
            listener.proposalApplied(context, item.session.providers, item.proposal);
        }
    }

    /** What one popup was filled from. */
    private static class Session {
        final Set<ContentProposalProvider> providers;
        final String message;
        final ISelection selection;
        final Object target;

        Session(Set<ContentProposalProvider> providers, String message, ISelection selection, Object target) {
            this.providers = providers;
            this.message = message;
            this.selection = selection;
            this.target = target;
        }
    }

    /** A row of the popup: a proposal, or a heading when proposal is null. */
    private static class Item implements IContentProposal {
        final Session session;
        final ContentProposal proposal;
        final String text;
        final Image image;

        Item(Session session, ContentProposal proposal, String text, Image image) {
            this.session = session;
            this.proposal = proposal;
            this.text = text;
            this.image = image;
        }

        @Override
        public String getContent() {
            return "";
        }

        @Override
        public int getCursorPosition() {
            return 0;
        }

        @Override
        public String getLabel() {
            return text;
        }

        @Override
        public String getDescription() {
            return proposal == null ? null : proposal.getInformation();
        }
    }

    /** The control has no text: only the insertion bounds mean something. */
    private class ControlContentAdapter implements IControlContentAdapter {

        @Override
        public void setControlContents(Control control, String contents, int cursorPosition) {
        }

        @Override
        public void insertControlContents(Control control, String contents, int cursorPosition) {
        }

        @Override
        public String getControlContents(Control control) {
            return "";
        }

        @Override
        public int getCursorPosition(Control control) {
            return 0;
        }

        @Override
        public Rectangle getInsertionBounds(Control control) {
            return controlAdapter.getInsertionBounds();
        }

        @Override
        public void setCursorPosition(Control control, int index) {
        }
    }
}
