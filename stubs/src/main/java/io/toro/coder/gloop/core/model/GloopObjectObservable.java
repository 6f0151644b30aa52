/* Stand-in for the maker's io.toro.coder.gloop.core bundle: observable of a Gloop property. */
package io.toro.coder.gloop.core.model;

import java.util.ArrayDeque;
import java.util.Deque;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.gloop.object.property.GloopObject;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.mapline.MaplineStep;

/** Observable of one property of a model; its parent is the model observable holding it. */
public class GloopObjectObservable<T extends GloopObject<?>> extends PropertyObservable
        implements GloopPropertyObservable {

    private final GloopResolver resolver;
    private final T gloopObject;

    public GloopObjectObservable(GloopResolver resolver, PropertyObservable parent, T gloopObject) {
        this.resolver = resolver;
        this.gloopObject = gloopObject;
        setParent(parent);
    }

    public GloopResolver getResolver() {
        return resolver;
    }

    public T getGloopObject() {
        return gloopObject;
    }

    @Override
    public String getName() {
        return gloopObject.getName();
    }

    public void setName(String name) {
        String old = gloopObject.getName();
        gloopObject.setName(name);
        firePropertyChange("name", old, name);
    }

    public String getType() {
        return gloopObject.getType();
    }

    public boolean isArray() {
        return gloopObject.isArray();
    }

    public String getComments() {
        return gloopObject.getComments();
    }

    public void setComments(String comments) {
        String old = gloopObject.getComments();
        gloopObject.setComments(comments);
        firePropertyChange("comments", old, comments);
    }

    @Override
    public String getPath(boolean includeRoot) {
        Deque<String> path = new ArrayDeque<>();
        GloopObjectObservable<?> o = this;
        while (o.getParent() instanceof GloopObjectObservable<?> parent) {
            path.addFirst(o.getName());
            o = parent;
        }
        if (includeRoot || o == this) {
            path.addFirst(o.getName());
        }
        return String.join(MaplineStep.PATH_SEPARATOR, path);
    }

    @Override
    public String toString() {
        return getName();
    }
}
