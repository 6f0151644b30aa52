/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: proposal of a service to invoke. */
package io.toro.coder.gloop.ui.serviceviewer.contentassist.invoke;

import io.toro.coder.gloop.core.indexing.GloopResourceMetadata;
import io.toro.coder.gloop.ui.GloopUIPlugin;
import io.toro.coder.ui.contentassist.DefaultContentProposal;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

/**
 * A service found in the workspace, shown by name with its namespace as qualifier.
 */
public class InvokeContentProposal<T extends GloopResourceMetadata> extends DefaultContentProposal {
    private final T metadata;

    public InvokeContentProposal(T metadata, String category, int priority) {
        super(metadata.getName(), null, metadata.toString() + "\n" + metadata.getFile().getFullPath(),
                metadata.toString(), category, priority, metadata.toString());
        this.metadata = metadata;
    }

    public T getMetadata() {
        return metadata;
    }

    /** Made on first use, on the UI thread (proposals may be made in a job). */
    @Override
    public Image getImage() {
        return GloopUIPlugin.getStepTypeImage(metadata.getStepType());
    }

    @Override
    public StyledString getLabel() {
        return new StyledString(metadata.getName()).append(" - " + metadata.toString(),
                StyledString.QUALIFIER_STYLER);
    }

    @Override
    public String getSortKey() {
        return metadata.getName();
    }
}
