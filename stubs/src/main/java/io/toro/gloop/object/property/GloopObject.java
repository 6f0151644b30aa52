/* Stand-in for the maker's Gloop engine: a typed property of a Gloop model. */
package io.toro.gloop.object.property;

/**
 * A named property with a type ("string", "integer", "decimal", "boolean", "date", "object" or
 * "model"), optionally an array, with comments and a default value. A plain bean written by Gson.
 */
public class GloopObject<T> {

    private String type;
    private String name;
    private String comments;
    private boolean array;
    private T defaultValue;

    public GloopObject() {
        this("string", null);
    }

    public GloopObject(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public boolean isArray() {
        return array;
    }

    public void setArray(boolean array) {
        this.array = array;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
    }
}
