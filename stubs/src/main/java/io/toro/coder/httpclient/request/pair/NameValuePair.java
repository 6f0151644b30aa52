/* Stand-in for the maker's HTTP client bundle: one name/value row of a request (form field). */
package io.toro.coder.httpclient.request.pair;

public class NameValuePair {

    public enum PairType {
        FORM
    }

    private final String name;
    private final String value;
    private final PairType type;
    private String description;

    public NameValuePair(String name, String value, PairType type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public PairType getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
