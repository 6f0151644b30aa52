/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: template that adds a map line between two properties. */
package io.toro.coder.gloop.ui.serviceviewer.contentassist.mapping;

import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.model.GloopObservableFactory;
import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.gloop.ui.GloopUIPlugin;
import io.toro.coder.ui.contentassist.ContentAssistContext;
import io.toro.coder.ui.contentassist.DefaultContentProposal;
import io.toro.coder.ui.contentassist.template.TemplateProposal;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.mapline.MapPropertyStep;
import io.toro.gloop.service.step.mapline.MaplineStep;

import java.util.List;
import java.util.regex.Pattern;

/**
 * "Map property": subclasses ask for a property of {@link #inputModel} and one of
 * {@link #outputModel}, then call {@link #addMapLine}. Paths are property names joined by dots.
 */
public abstract class AbstractMapPropertyTemplateProposal extends DefaultContentProposal implements TemplateProposal {
    protected GloopResolver gloopResolver;
    /** The context models of the step: before it runs, after it runs. */
    protected GloopModelObservable[] context;
    protected GloopModelObservable inputModel;
    protected GloopModelObservable outputModel;
    protected String fromPath;
    protected String toPath;

    protected AbstractMapPropertyTemplateProposal(String category, int priority, GloopResolver gloopResolver) {
        super("Map property", GloopUIPlugin.getStepTypeImage("map"), "Maps a property to another property",
                "map property", category, priority);
        this.gloopResolver = gloopResolver;
    }

    /** The step the new map line belongs to, or null. */
    public abstract InvokeableObservable<?> getParentStep();

    /** The lines the new map line is added to. */
    public abstract List<MaplineStepObservable<?>> getMaplines();

    /** Adds a line mapping fromPath to toPath to {@link #getMaplines()}, as an undoable step. */
    protected void addMapLine(ContentAssistContext contentAssistContext, String fromPath, String toPath) {
        MaplineStepObservable<?> line = (MaplineStepObservable<?>) GloopObservableFactory.make(gloopResolver, null,
                new MapPropertyStep(split(fromPath), split(toPath)));
        contentAssistContext.getUndoManager().execute(GloopOperationFactory.createAddMaplineStep(getMaplines(), line));
    }

    static String[] split(String path) {
        return path.split(Pattern.quote(MaplineStep.PATH_SEPARATOR));
    }
}
