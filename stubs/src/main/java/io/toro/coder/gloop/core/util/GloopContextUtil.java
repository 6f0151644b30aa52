/* Stand-in for the maker's io.toro.coder.gloop.core bundle: look-ups in a Gloop context. */
package io.toro.coder.gloop.core.util;

import java.util.Optional;

import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.model.GloopObjectObservable;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.resolver.GloopResolver;

public final class GloopContextUtil {

    private GloopContextUtil() {
    }

    /**
     * The property at path[index..] below the model: path[index] is a property of the model,
     * path[index + 1] a property of that one, and so on. Referred models on the way are loaded
     * through the resolver.
     */
    public static Optional<GloopObjectObservable<?>> findGloopObject(GloopResolver resolver, GloopModelObservable model,
            String[] path, int index) {
        if (model == null || path == null || index >= path.length) {
            return Optional.empty();
        }
        GloopModel plain = model.getGloopObject();
        if (plain.isReference() && !plain.isReferenceModelLoaded() && resolver != null) {
            plain.resolveModel(resolver);
        }
        GloopObjectObservable<?> found = model.findProperty(path[index]);
        if (found == null || index == path.length - 1) {
            return Optional.ofNullable(found);
        }
        return found instanceof GloopModelObservable m ? findGloopObject(resolver, m, path, index + 1) : Optional.empty();
    }
}
