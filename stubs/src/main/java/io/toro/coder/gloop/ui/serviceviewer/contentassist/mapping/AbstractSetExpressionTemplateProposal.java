/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: template that sets a property to an expression. */
package io.toro.coder.gloop.ui.serviceviewer.contentassist.mapping;

import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.model.GloopObservableFactory;
import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.gloop.ui.GloopUIPlugin;
import io.toro.coder.gloop.ui.mapper.GloopContextFactory;
import io.toro.coder.gloop.ui.mapper.SetStepExpressionDialog;
import io.toro.coder.ui.contentassist.ContentAssistContext;
import io.toro.coder.ui.contentassist.DefaultContentProposal;
import io.toro.coder.ui.contentassist.template.TemplateProposal;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.set.SetStep;

import java.util.List;

import org.eclipse.jface.window.Window;

/**
 * "Set expression": subclasses ask for the property to set, then call {@link #addSetStep}, which
 * asks for the expression and adds a set line.
 */
public abstract class AbstractSetExpressionTemplateProposal extends DefaultContentProposal implements TemplateProposal {
    protected GloopResolver gloopResolver;
    protected GloopContextFactory contextFactory;
    /** The context models of the step: before it runs, after it runs. */
    protected GloopModelObservable[] context;

    protected AbstractSetExpressionTemplateProposal(String category, int priority, GloopResolver gloopResolver,
            GloopContextFactory contextFactory) {
        super("Set expression", GloopUIPlugin.getStepTypeImage("set"), "Sets a property to an expression",
                "set expression", category, priority);
        this.gloopResolver = gloopResolver;
        this.contextFactory = contextFactory;
    }

    /** The step the new set line belongs to, or null. */
    protected abstract InvokeableObservable<?> getParentStep();

    /** The lines the new set line is added to. */
    protected abstract List<MaplineStepObservable<?>> getMaplines();

    /**
     * Asks for the expression of the property at toPath (dotted names) and, unless cancelled, adds
     * a set line for it to {@link #getMaplines()} as an undoable step. The expression reads the
     * context before the step for an input line, after it for an output line.
     */
    protected void addSetStep(ContentAssistContext contentAssistContext, String toPath, boolean input) {
        GloopModelObservable expressionContext = context == null || context.length < 2 ? null
                : context[input ? 0 : 1];
        SetStepExpressionDialog dialog = new SetStepExpressionDialog(contentAssistContext.getControl().getShell(),
                gloopResolver, true, "", expressionContext, toPath);
        if (dialog.open() != Window.OK) {
            return;
        }
        SetStep step = new SetStep(AbstractMapPropertyTemplateProposal.split(toPath), dialog.getScript());
        step.setEvaluate(dialog.isEvaluate());
        step.setPriority(dialog.getPriority());
        MaplineStepObservable<?> line = (MaplineStepObservable<?>) GloopObservableFactory.make(gloopResolver, null,
                step);
        contentAssistContext.getUndoManager().execute(GloopOperationFactory.createAddMaplineStep(getMaplines(), line));
    }
}
