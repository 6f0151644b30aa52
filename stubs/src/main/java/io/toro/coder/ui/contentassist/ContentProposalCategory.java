/* Stand-in for the maker's io.toro.coder.ui bundle: heading that proposals are grouped under. */
package io.toro.coder.ui.contentassist;

import org.eclipse.swt.graphics.Image;

/**
 * Name and image of the proposals whose {@link ContentProposal#getCategory()} is the id.
 */
public class ContentProposalCategory {
    private final String id;
    private final String name;
    private final Image image;

    public ContentProposalCategory(String id, String name, Image image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Image getImage() {
        return image;
    }
}
