/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: proposal of a property of a Gloop model. */
package io.toro.coder.gloop.ui.serviceviewer.contentassist.fork;

import io.toro.coder.gloop.core.model.GloopObjectObservable;
import io.toro.coder.gloop.core.util.GloopUtil;
import io.toro.coder.gloop.ui.GloopUIPlugin;
import io.toro.coder.ui.contentassist.DefaultContentProposal;

/**
 * A property, labelled with its dotted path below the model and its type.
 */
public class PropertyContentProposal extends DefaultContentProposal {
    private final GloopObjectObservable<?> gloopObject;

    public PropertyContentProposal(GloopObjectObservable<?> gloopObject, String category, int priority) {
        this(gloopObject, String.join(".", GloopUtil.getPath(gloopObject, false)), category, priority);
    }

    private PropertyContentProposal(GloopObjectObservable<?> gloopObject, String path, String category,
            int priority) {
        super(path, GloopUIPlugin.getStepTypeImage(gloopObject.getType()),
                path + " : " + gloopObject.getType() + (gloopObject.isArray() ? "[]" : ""), path, category,
                priority, path);
        this.gloopObject = gloopObject;
    }

    public GloopObjectObservable<?> getGloopObject() {
        return gloopObject;
    }
}
