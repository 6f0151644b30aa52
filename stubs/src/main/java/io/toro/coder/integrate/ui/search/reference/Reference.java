/* Stand-in for the maker's Integrate UI search: a reference to a declaration in a service file, by namespace and file type. */
package io.toro.coder.integrate.ui.search.reference;

public class Reference {

    private final String namespace;
    private String type;

    public Reference(String namespace) {
        this.namespace = namespace;
    }

    /** Dotted namespace of the file declaring the referenced element. */
    public String getNamespace() {
        return namespace;
    }

    /** File extension of the declaring file, e.g. {@code flux}. */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
