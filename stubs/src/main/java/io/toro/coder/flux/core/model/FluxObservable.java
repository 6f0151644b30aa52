/* Stand-in for the maker's io.toro.coder.flux.core bundle: observable of a flux. */
package io.toro.coder.flux.core.model;

import io.toro.coder.core.databind.model.ObservableList;
import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.fluxengine.model.Flux;
import io.toro.gloop.resolver.GloopResolver;

import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * The root of a flux's observables: each setter writes the plain {@link Flux} and fires the change
 * of its property; the states are an {@link ObservableList} over the flux's states.
 */
public class FluxObservable extends PropertyObservable {

    private final GloopResolver resolver;
    private final Flux flux;
    private final ObservableList<FluxStateObservable> states;
    private GloopModelObservable input;
    private GloopModelObservable output;
    private boolean readOnly;

    public FluxObservable(GloopResolver resolver, Flux flux) {
        this.resolver = resolver;
        this.flux = flux;
        this.states = new ObservableList<>(this, flux.getStates(), s -> new FluxStateObservable(resolver, this, s),
                FluxStateObservable::getState);
    }

    public Flux getFlux() {
        return flux;
    }

    public List<FluxStateObservable> getStates() {
        return states;
    }

    public String getName() {
        return flux.getName();
    }

    public void setName(String name) {
        String old = flux.getName();
        flux.setName(name);
        firePropertyChange("name", old, name);
    }

    public String getComments() {
        return flux.getComments();
    }

    public void setComments(String comments) {
        String old = flux.getComments();
        flux.setComments(comments);
        firePropertyChange("comments", old, comments);
    }

    public String getStartState() {
        return flux.getStartState();
    }

    public void setStartState(String startState) {
        String old = flux.getStartState();
        flux.setStartState(startState);
        firePropertyChange("startState", old, startState);
    }

    public Set<String> getTags() {
        return flux.getTags();
    }

    public void setTags(Set<String> tags) {
        Set<String> old = flux.getTags();
        flux.setTags(tags);
        firePropertyChange("tags", old, tags);
    }

    public Set<String> getTriggers() {
        return flux.getTriggers();
    }

    public void setTriggers(Set<String> triggers) {
        Set<String> old = flux.getTriggers();
        flux.setTriggers(triggers);
        firePropertyChange("triggers", old, triggers);
    }

    /** The flux input model; a change in it is a change of the flux. */
    public GloopModelObservable getInput() {
        if (input == null || input.getGloopObject() != flux.getInput()) {
            input = new GloopModelObservable(resolver, this, flux.getInput());
        }
        return input;
    }

    /** The flux output model; a change in it is a change of the flux. */
    public GloopModelObservable getOutput() {
        if (output == null || output.getGloopObject() != flux.getOutput()) {
            output = new GloopModelObservable(resolver, this, flux.getOutput());
        }
        return output;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        boolean old = this.readOnly;
        this.readOnly = readOnly;
        firePropertyChange("readOnly", old, readOnly);
    }

    @Override
    public String toString() {
        return Objects.toString(getName(), "flux");
    }
}
