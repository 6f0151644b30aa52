/* Stand-in for the maker's Flux engine: a state of a flux. */
package io.toro.fluxengine.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.serialization.GloopTypeAdapterFactory;
import io.toro.gloop.service.step.contextediting.AbstractContextEditingStep;
import io.toro.gloop.service.step.map.MapStep;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A state: on entry it runs its action (a map, Gloovy or invoke step), then leaves by one of its
 * transitions. A waiting state waits for an outside event; any other state takes the transition
 * whose event its action wrote to $fluxEvent, or its automatic transition. The state has its own
 * input and output models, a position on the graph, an optional icon and comments.
 */
public class FluxState {

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapterFactory(new GloopTypeAdapterFactory())
            .create();

    private String name;
    private String displayName;
    private String comments;
    private int x;
    private int y;
    private boolean waiting;
    private String iconName;
    private GloopModel input = new GloopModel("input");
    private GloopModel output = new GloopModel("output");
    private AbstractContextEditingStep action = new MapStep();
    private List<FluxStateTransition> transitions = new ArrayList<>();
    private transient Flux flux;

    public FluxState() {
    }

    public FluxState(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The name shown on the graph; the state name when none is set. */
    public String getDisplayName() {
        return displayName != null ? displayName : name;
    }

    /** A display name equal to the name is none of its own, so it follows later renames. */
    public void setDisplayName(String displayName) {
        this.displayName = Objects.equals(displayName, name) ? null : displayName;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public GloopModel getInput() {
        return input;
    }

    public void setInput(GloopModel input) {
        this.input = input;
    }

    public GloopModel getOutput() {
        return output;
    }

    public void setOutput(GloopModel output) {
        this.output = output;
    }

    public AbstractContextEditingStep getAction() {
        return action;
    }

    public void setAction(AbstractContextEditingStep action) {
        this.action = action;
    }

    public List<FluxStateTransition> getTransitions() {
        return transitions;
    }

    public void setTransitions(List<FluxStateTransition> transitions) {
        this.transitions = transitions;
    }

    /** The flux the state is in, or null. */
    public Flux getFlux() {
        return flux;
    }

    public void setFlux(Flux flux) {
        this.flux = flux;
    }

    /** A deep copy (action, models, transitions and their lines included) that is in no flux. */
    @Override
    public FluxState clone() {
        return GSON.fromJson(GSON.toJsonTree(this), FluxState.class);
    }
}
