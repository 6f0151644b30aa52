/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: a reference to a property of a declared model. */
package io.toro.coder.gloop.ui.reference;

import io.toro.coder.integrate.ui.search.reference.Reference;

/**
 * A property, by its path from the model, of the model declared in the file of the namespace
 * (by default a .model file). An empty path refers to the model itself.
 */
public class ModelPropertyReference extends Reference {

    private final String[] propertyPath;

    public ModelPropertyReference(String namespace, String[] propertyPath) {
        super(namespace);
        this.propertyPath = propertyPath;
        setType("model");
    }

    public String[] getPropertyPath() {
        return propertyPath;
    }
}
