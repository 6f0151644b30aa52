/* Stand-in for the maker's io.toro.coder.gloop.core bundle: observable of a Gloop model. */
package io.toro.coder.gloop.core.model;

import java.util.List;

import io.toro.coder.core.databind.model.ObservableList;
import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.resolver.GloopResolver;

/** A model with the observables of its properties; a referred model is loaded on first use. */
public class GloopModelObservable extends GloopObjectObservable<GloopModel> {

    private ObservableList<GloopObjectObservable<?>> properties;

    public GloopModelObservable(GloopResolver resolver, PropertyObservable parent, GloopModel model) {
        super(resolver, parent, model);
    }

    public List<GloopObjectObservable<?>> getProperties() {
        if (properties == null) {
            GloopModel model = getGloopObject();
            if (model.isReference() && !model.isReferenceModelLoaded() && getResolver() != null) {
                model.resolveModel(getResolver());
            }
            properties = new ObservableList<>(this, model.getGloopProperties(),
                    p -> GloopObservableFactory.make(getResolver(), this, p), GloopObjectObservable::getGloopObject);
        }
        return properties;
    }

    /** The property of that name, or null. */
    public GloopObjectObservable<?> findProperty(String name) {
        for (GloopObjectObservable<?> p : getProperties()) {
            if (name.equals(p.getName())) {
                return p;
            }
        }
        return null;
    }
}
