/* Stand-in for the maker's Flux engine: a flux service, a state machine of states and transitions. */
package io.toro.fluxengine.model;

import io.toro.gloop.object.property.GloopModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A flux: its states (each knows this flux), the name of the state it starts at, its input and
 * output models, tags and the trigger events that start it. A plain bean written as JSON by Gson.
 */
public class Flux {

    private String name;
    private String comments;
    private String startState;
    private Set<String> tags = new LinkedHashSet<>();
    private Set<String> triggers = new LinkedHashSet<>();
    private GloopModel input = new GloopModel("input");
    private GloopModel output = new GloopModel("output");
    private List<FluxState> states = new ArrayList<>();

    public Flux() {
    }

    /** A flux with (a mutable copy of) the given states; the first one, if any, is the start state. */
    public Flux(List<FluxState> states) {
        setStates(new ArrayList<>(states));
        if (!states.isEmpty()) startState = states.get(0).getName();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getStartState() {
        return startState;
    }

    public void setStartState(String startState) {
        this.startState = startState;
    }

    public Set<String> getTags() {
        return tags;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    public Set<String> getTriggers() {
        return triggers;
    }

    public void setTriggers(Set<String> triggers) {
        this.triggers = triggers;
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

    public List<FluxState> getStates() {
        return states;
    }

    /** Takes the list as it is and makes this flux the flux of each state. */
    public void setStates(List<FluxState> states) {
        this.states = states;
        states.forEach(s -> s.setFlux(this));
    }
}
