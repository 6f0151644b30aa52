/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: "Set expression" template of a map step. */
package io.toro.coder.gloop.ui.serviceviewer.contentassist.mapping;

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
 * On a map step (a transition is one too): asks for a property of the context after the step and
 * adds a line setting it to an expression over the context before it.
 */
public class MapStepSetExpressionTemplateProposal extends AbstractSetExpressionTemplateProposal {
    private MapStepObservable mapStep;
    private boolean started;

    public MapStepSetExpressionTemplateProposal(GloopResolver gloopResolver, GloopContextFactory contextFactory,
            String category, int priority) {
        super(category, priority, gloopResolver, contextFactory);
    }

    @Override
    public ISelection apply(ContentAssistContext contentAssistContext) {
        if (contentAssistContext.getTarget() instanceof MapStepObservable) {
            mapStep = (MapStepObservable) contentAssistContext.getTarget();
            context = contextFactory.makeContext(mapStep);
            return new StructuredSelection(mapStep);
        }
        return null;
    }

    @Override
    public Set<ContentProposalProvider> next(ContentAssistContext contentAssistContext,
            Set<ContentProposalProvider> proposalProviders, ContentProposal proposal) {
        if (mapStep == null || context.length < 2) {
            return Collections.emptySet();
        }
        if (!started) {
            started = true;
            return Collections.singleton(new GloopPropertyMappingContentProposalProvider(gloopResolver, null,
                    context[1]));
        }
        if (proposal instanceof PropertyContentProposal) {
            addSetStep(contentAssistContext, String.join(MaplineStep.PATH_SEPARATOR,
                    GloopUtil.getPath(((PropertyContentProposal) proposal).getGloopObject(), false)), true);
        }
        return Collections.emptySet();
    }

    @Override
    public ISelection getSelection(ContentAssistContext contentAssistContext) {
        return mapStep == null ? null : new StructuredSelection(mapStep);
    }

    @Override
    public String getMessage() {
        return "Choose a property to set the expression on";
    }

    @Override
    protected InvokeableObservable<?> getParentStep() {
        return mapStep;
    }

    @Override
    protected List<MaplineStepObservable<?>> getMaplines() {
        return mapStep == null ? null : mapStep.getInputLines();
    }
}
