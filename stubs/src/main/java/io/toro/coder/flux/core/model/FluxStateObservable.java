/* Stand-in for the maker's io.toro.coder.flux.core bundle: observable of a flux state. */
package io.toro.coder.flux.core.model;

import io.toro.coder.core.databind.model.ObservableList;
import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.fluxengine.model.FluxState;
import io.toro.gloop.resolver.GloopResolver;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.graphics.Point;

/**
 * Observable of a {@link FluxState}: its setters write the state and fire their property ("x" and
 * "y" fire "position"); its transitions are an {@link ObservableList}; its action is the
 * {@link FluxStateAction} of the state's step. It adapts to its action (e.g. to StepObservable).
 */
public class FluxStateObservable extends PropertyObservable implements IAdaptable {

    private final GloopResolver resolver;
    private final FluxState state;
    private final ObservableList<FluxStateTransitionObservable> transitions;
    private FluxStateAction action;
    private GloopModelObservable input;
    private GloopModelObservable output;
    private boolean eventsEnabled = true;

    public FluxStateObservable(GloopResolver resolver, FluxObservable flux, FluxState state) {
        this.resolver = resolver;
        this.state = state;
        setParent(flux);
        this.transitions = new ObservableList<>(this, state.getTransitions(),
                t -> new FluxStateTransitionObservable(resolver, this, t), FluxStateTransitionObservable::getTransition);
        this.action = FluxObservableFactory.makeAction(resolver, this, state.getAction());
    }

    public FluxState getState() {
        return state;
    }

    public GloopResolver getResolver() {
        return resolver;
    }

    /** The parent is the flux observable; the plain state is put in its flux too. */
    @Override
    public void setParent(PropertyObservable parent) {
        super.setParent(parent);
        state.setFlux(parent instanceof FluxObservable flux ? flux.getFlux() : null);
    }

    public FluxObservable getFluxParent() {
        return (FluxObservable) getParent();
    }

    public void setFluxParent(FluxObservable flux) {
        setParent(flux);
    }

    public List<FluxStateTransitionObservable> getTransitions() {
        return transitions;
    }

    public String getName() {
        return state.getName();
    }

    /** A display name that follows the name (the state has none of its own) changes with it. */
    public void setName(String name) {
        String old = state.getName();
        String oldDisplayName = state.getDisplayName();
        state.setName(name);
        firePropertyChange("name", old, name);
        firePropertyChange("displayName", oldDisplayName, state.getDisplayName());
    }

    public String getDisplayName() {
        return state.getDisplayName();
    }

    public void setDisplayName(String displayName) {
        String old = state.getDisplayName();
        state.setDisplayName(displayName);
        firePropertyChange("displayName", old, displayName);
    }

    public String getComments() {
        return state.getComments();
    }

    /** Same as {@link #getComments()}. */
    public String getComment() {
        return state.getComments();
    }

    public void setComments(String comments) {
        String old = state.getComments();
        state.setComments(comments);
        firePropertyChange("comments", old, comments);
    }

    public int getX() {
        return state.getX();
    }

    public void setX(int x) {
        Point old = getPosition();
        state.setX(x);
        firePropertyChange("position", old, getPosition());
    }

    public int getY() {
        return state.getY();
    }

    public void setY(int y) {
        Point old = getPosition();
        state.setY(y);
        firePropertyChange("position", old, getPosition());
    }

    public Point getPosition() {
        return new Point(state.getX(), state.getY());
    }

    public void setPosition(Point position) {
        Point old = getPosition();
        state.setX(position.x);
        state.setY(position.y);
        firePropertyChange("position", old, getPosition());
    }

    public boolean isWaiting() {
        return state.isWaiting();
    }

    public void setWaiting(boolean waiting) {
        boolean old = state.isWaiting();
        state.setWaiting(waiting);
        firePropertyChange("waiting", old, waiting);
    }

    public String getIconName() {
        return state.getIconName();
    }

    public void setIconName(String iconName) {
        String old = state.getIconName();
        state.setIconName(iconName);
        firePropertyChange("iconName", old, iconName);
    }

    public FluxStateAction getAction() {
        return action;
    }

    /** Makes the action's step the state's action and this state the action's parent. */
    public void setAction(FluxStateAction action) {
        FluxStateAction old = this.action;
        this.action = action;
        state.setAction(action.getStep());
        ((PropertyObservable) action).setParent(this);
        firePropertyChange("action", old, action);
    }

    /** The state's input model; a change in it is a change of the state. */
    public GloopModelObservable getInput() {
        if (input == null || input.getGloopObject() != state.getInput()) {
            input = new GloopModelObservable(resolver, this, state.getInput());
        }
        return input;
    }

    /** The state's output model; a change in it is a change of the state. */
    public GloopModelObservable getOutput() {
        if (output == null || output.getGloopObject() != state.getOutput()) {
            output = new GloopModelObservable(resolver, this, state.getOutput());
        }
        return output;
    }

    /** A state of a read-only flux is read-only. */
    public boolean isReadOnly() {
        return getFluxParent() != null && getFluxParent().isReadOnly();
    }

    /** Runs the change without firing any event of this state (or of its transition list). */
    public void withoutEvents(Runnable change) {
        boolean old = eventsEnabled;
        eventsEnabled = false;
        try {
            change.run();
        } finally {
            eventsEnabled = old;
        }
    }

    @Override
    public void firePropertyChange(String name, Object oldValue, Object newValue) {
        if (eventsEnabled) {
            super.firePropertyChange(name, oldValue, newValue);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getAdapter(Class<T> adapter) {
        return adapter.isInstance(action) ? (T) action : null;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
