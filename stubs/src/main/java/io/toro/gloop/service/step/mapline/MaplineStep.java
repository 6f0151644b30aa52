/* Stand-in for the maker's Gloop engine: a line of a map, writing one context property. */
package io.toro.gloop.service.step.mapline;

import io.toro.gloop.service.step.Step;

/** Writes the property at the path "to" (property names from the context root). */
public abstract class MaplineStep extends Step {

    public static final String PATH_SEPARATOR = ".";

    private String[] to;

    protected MaplineStep(String type, String[] to) {
        super(type);
        this.to = to;
    }

    public String[] getTo() {
        return to;
    }

    public void setTo(String[] to) {
        this.to = to;
    }

    /** The "to" path joined with dots. */
    public String getToString() {
        return to == null ? null : String.join(PATH_SEPARATOR, to);
    }
}
