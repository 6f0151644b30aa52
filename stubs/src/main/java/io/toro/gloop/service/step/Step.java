/* Stand-in for the maker's Gloop engine: base of the steps of a service. */
package io.toro.gloop.service.step;

/** A step; its type ("map", "gloovy", "invokeGloop", "set" ...) names its kind in JSON. */
public abstract class Step {

    private String type;
    private String comments;

    protected Step(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
