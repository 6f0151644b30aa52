/* Stand-in for the maker's io.toro.coder.ui bundle: plain content-assist proposal. */
package io.toro.coder.ui.contentassist;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

/**
 * A proposal made of fixed values; {@link #apply} changes nothing (subclasses override it).
 */
public class DefaultContentProposal implements ContentProposal {
    private final StyledString label;
    private final Image image;
    private final String information;
    private final String key;
    private final String category;
    private final int priority;
    private final String content;

    public DefaultContentProposal(String label, Image image, String information, String key, String category,
            int priority) {
        this(label, image, information, key, category, priority, label);
    }

    public DefaultContentProposal(String label, Image image, String information, String key, String category,
            int priority, String content) {
        this.label = new StyledString(label == null ? "" : label);
        this.image = image;
        this.information = information;
        this.key = key;
        this.category = category;
        this.priority = priority;
        this.content = content;
    }

    @Override
    public StyledString getLabel() {
        return label;
    }

    @Override
    public Image getImage() {
        return image;
    }

    @Override
    public String getInformation() {
        return information;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getSortKey() {
        return getLabel().getString();
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public ISelection apply(ContentAssistContext context) {
        return null;
    }

    @Override
    public String toString() {
        return getLabel().getString();
    }
}
