/* Stand-in for the maker's io.toro.coder.flux.core bundle: observable of a flux state transition. */
package io.toro.coder.flux.core.model;

import io.toro.coder.gloop.core.model.MapStepObservable;
import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.fluxengine.model.FluxStateTransition;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.map.MapStep;

import java.util.List;

/**
 * Observable of a {@link FluxStateTransition}, whose parent is the state it leaves. Its map lines
 * make it a map step to the mappers and templates: the lines of a map step whose line list is the
 * transition's own, so {@link #getLines()} (= getInputLines()) writes through to the transition.
 */
public class FluxStateTransitionObservable extends MapStepObservable {

    private final FluxStateTransition transition;

    public FluxStateTransitionObservable(GloopResolver resolver, FluxStateObservable fluxState,
            FluxStateTransition transition) {
        super(resolver, fluxState, linesOf(transition));
        this.transition = transition;
    }

    private static MapStep linesOf(FluxStateTransition transition) {
        MapStep step = new MapStep();
        step.setInputLines(transition.getLines());
        return step;
    }

    public FluxStateTransition getTransition() {
        return transition;
    }

    public FluxStateObservable getFluxParent() {
        return (FluxStateObservable) getParent();
    }

    public List<MaplineStepObservable<?>> getLines() {
        return getInputLines();
    }

    public String getEvent() {
        return transition.getEvent();
    }

    public void setEvent(String event) {
        String old = transition.getEvent();
        transition.setEvent(event);
        firePropertyChange("event", old, event);
    }

    public String getTo() {
        return transition.getTo();
    }

    public void setTo(String to) {
        String old = transition.getTo();
        transition.setTo(to);
        firePropertyChange("to", old, to);
    }

    public String getWait() {
        return transition.getWait();
    }

    public void setWait(String wait) {
        String old = transition.getWait();
        transition.setWait(wait);
        firePropertyChange("wait", old, wait);
    }

    @Override
    public String getComments() {
        return transition.getComments();
    }

    @Override
    public void setComments(String comments) {
        String old = transition.getComments();
        transition.setComments(comments);
        firePropertyChange("comments", old, comments);
    }

    /** A transition of a read-only flux is read-only. */
    public boolean isReadOnly() {
        return getFluxParent() != null && getFluxParent().isReadOnly();
    }

    @Override
    public String toString() {
        return transition.getEvent();
    }
}
