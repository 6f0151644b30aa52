/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: "Map property" template of a map step. */
package io.toro.coder.gloop.ui.serviceviewer.contentassist.mapping;

import io.toro.coder.gloop.core.model.GloopObjectObservable;
import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.core.model.MapStepObservable;
import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.coder.gloop.core.util.GloopUtil;
import io.toro.coder.gloop.ui.mapper.GloopContextFactory;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.fork.PropertyContentProposal;
import io.toro.coder.ui.contentassist.ContentAssistContext;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.coder.ui.contentassist.ContentProposalProvider;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.mapline.MaplineStep;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * On a map step (a transition is one too): asks for a property of the context before the step,
 * then one of the context after it, and adds a map line between them.
 */
public class MapStepMapPropertyTemplateProposal extends AbstractMapPropertyTemplateProposal {
    private final GloopContextFactory contextFactory;
    private MapStepObservable mapStep;
    private boolean started;

    public MapStepMapPropertyTemplateProposal(GloopResolver gloopResolver, GloopContextFactory contextFactory,
            String category, int priority) {
        super(category, priority, gloopResolver);
        this.contextFactory = contextFactory;
    }

    @Override
    public ISelection apply(ContentAssistContext contentAssistContext) {
        if (contentAssistContext.getTarget() instanceof MapStepObservable) {
            mapStep = (MapStepObservable) contentAssistContext.getTarget();
            context = contextFactory.makeContext(mapStep);
            inputModel = context.length > 0 ? context[0] : null;
            outputModel = context.length > 1 ? context[1] : null;
            return new StructuredSelection(mapStep);
        }
        return null;
    }

    @Override
    public Set<ContentProposalProvider> next(ContentAssistContext contentAssistContext,
            Set<ContentProposalProvider> proposalProviders, ContentProposal proposal) {
        if (mapStep == null || inputModel == null || outputModel == null) {
            return Collections.emptySet();
        }
        if (!started) {
            started = true;
            return Collections.singleton(new GloopPropertyMappingContentProposalProvider(gloopResolver, null,
                    inputModel));
        }
        if (proposal instanceof PropertyContentProposal) {
            GloopObjectObservable<?> property = ((PropertyContentProposal) proposal).getGloopObject();
            String path = String.join(MaplineStep.PATH_SEPARATOR, GloopUtil.getPath(property, false));
            if (fromPath == null) {
                fromPath = path;
                return Collections.singleton(new GloopPropertyMappingContentProposalProvider(gloopResolver, property,
                        outputModel));
            }
            toPath = path;
            addMapLine(contentAssistContext, fromPath, toPath);
        }
        return Collections.emptySet();
    }

    @Override
    public ISelection getSelection(ContentAssistContext contentAssistContext) {
        return mapStep == null ? null : new StructuredSelection(mapStep);
    }

    @Override
    public String getMessage() {
        return fromPath == null ? "Choose a property to map" : "Choose a property to map " + fromPath + " to";
    }

    @Override
    public InvokeableObservable<?> getParentStep() {
        return mapStep;
    }

    @Override
    public List<MaplineStepObservable<?>> getMaplines() {
        return mapStep == null ? null : mapStep.getInputLines();
    }
}
