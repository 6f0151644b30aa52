/* Stand-in for the maker's Flux engine: a transition from one flux state to another. */
package io.toro.fluxengine.model;

import io.toro.gloop.service.step.mapline.MaplineStep;

import java.util.ArrayList;
import java.util.List;

/**
 * A transition of a state to the state named "to", taken on its event; a blank event makes it an
 * automatic transition. A wait expression ("duration:&lt;seconds&gt;" or "date:&lt;timestamp&gt;",
 * either value may be a "${...}" Gloovy expression) delays it. Its map lines run when it is taken,
 * from the context of the state it leaves into that of the state it enters.
 */
public class FluxStateTransition {

    private String event;
    private String to;
    private String wait;
    private String comments;
    private List<MaplineStep> lines = new ArrayList<>();

    public FluxStateTransition() {
    }

    public FluxStateTransition(String event, String wait, String to) {
        this.event = event;
        this.wait = wait;
        this.to = to;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getWait() {
        return wait;
    }

    public void setWait(String wait) {
        this.wait = wait;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public List<MaplineStep> getLines() {
        return lines;
    }

    public void setLines(List<MaplineStep> lines) {
        this.lines = lines;
    }
}
