/* Stand-in for the maker's Gloop engine: a map line copying one property to another. */
package io.toro.gloop.service.step.mapline;

public class MapPropertyStep extends MaplineStep {

    private String[] from;

    public MapPropertyStep() {
        this(null, null);
    }

    public MapPropertyStep(String[] from, String[] to) {
        super("mapProperty", to);
        this.from = from;
    }

    public String[] getFrom() {
        return from;
    }

    public void setFrom(String[] from) {
        this.from = from;
    }

    public String getFromString() {
        return from == null ? null : String.join(PATH_SEPARATOR, from);
    }
}
