/* Stand-in for the maker's io.toro.coder.ui bundle: labels of content-assist proposals in viewers. */
package io.toro.coder.ui.contentassist;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

/**
 * Shows a {@link ContentProposal} by its label and image.
 */
public class ContentAssistLabelProvider extends LabelProvider implements IStyledLabelProvider {

    @Override
    public StyledString getStyledText(Object element) {
        return element instanceof ContentProposal ? ((ContentProposal) element).getLabel()
                : new StyledString(getText(element));
    }

    @Override
    public String getText(Object element) {
        return element instanceof ContentProposal ? ((ContentProposal) element).getLabel().getString()
                : super.getText(element);
    }

    @Override
    public Image getImage(Object element) {
        return element instanceof ContentProposal ? ((ContentProposal) element).getImage() : null;
    }
}
