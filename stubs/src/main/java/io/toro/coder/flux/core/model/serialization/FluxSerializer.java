/* Stand-in for the maker's io.toro.coder.flux.core bundle: reads and writes the JSON of .flux files. */
package io.toro.coder.flux.core.model.serialization;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.toro.fluxengine.model.Flux;
import io.toro.gloop.serialization.GloopTypeAdapterFactory;

/**
 * The JSON of a flux, pretty printed: name, comments, startState, tags, triggers, input, output
 * (Gloop models) and states, each with name, displayName, comments, x, y, waiting, iconName,
 * input, output, action (a Gloop step, by its "type") and transitions (event, to, wait, comments,
 * lines). Registered as an OSGi service by
 * OSGI-INF/io.toro.coder.flux.core.model.serialization.FluxSerializer.xml.
 */
public class FluxSerializer {

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new GloopTypeAdapterFactory())
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    /** The object the JSON describes, or null when the JSON is empty or not one of that type. */
    public <T> T toObject(String json, Class<T> type) {
        T object;
        try {
            object = gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
        if (object instanceof Flux flux) {
            flux.setStates(flux.getStates());
        }
        return object;
    }
}
