/* Stand-in for the maker's Gloop engine: JSON of the polymorphic steps and properties. */
package io.toro.gloop.serialization;

import java.io.IOException;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.object.property.GloopObject;
import io.toro.gloop.service.step.Step;
import io.toro.gloop.service.step.block.BlockStep;
import io.toro.gloop.service.step.gloovy.GloovyStep;
import io.toro.gloop.service.step.invoke.InvokeStep;
import io.toro.gloop.service.step.map.MapStep;
import io.toro.gloop.service.step.mapline.MapPropertyStep;
import io.toro.gloop.service.step.set.SetStep;

/**
 * Register on a GsonBuilder to write and read steps and properties by their "type" field: each is
 * written with the fields of its own class and read back into the class its type names.
 */
public class GloopTypeAdapterFactory implements TypeAdapterFactory {

    private static final Map<String, Class<? extends Step>> STEPS = Map.of(
            "block", BlockStep.class,
            "map", MapStep.class,
            "gloovy", GloovyStep.class,
            InvokeStep.GLOOP, InvokeStep.class,
            InvokeStep.FLUX, InvokeStep.class,
            InvokeStep.CODE, InvokeStep.class,
            "set", SetStep.class,
            "mapProperty", MapPropertyStep.class);

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> raw = type.getRawType();
        if (!Step.class.isAssignableFrom(raw) && !GloopObject.class.isAssignableFrom(raw)) {
            return null;
        }
        TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
        return new TypeAdapter<T>() {
            @Override
            @SuppressWarnings("unchecked")
            public void write(JsonWriter out, T value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                TypeAdapter<T> delegate = (TypeAdapter<T>) gson.getDelegateAdapter(GloopTypeAdapterFactory.this,
                        TypeToken.get(value.getClass()));
                delegate.write(out, value);
            }

            @Override
            @SuppressWarnings("unchecked")
            public T read(JsonReader in) throws IOException {
                JsonElement json = elements.read(in);
                if (json == null || json.isJsonNull()) {
                    return null;
                }
                Class<?> target = classOf(raw, json.getAsJsonObject());
                return (T) gson.getDelegateAdapter(GloopTypeAdapterFactory.this, TypeToken.get(target)).fromJsonTree(json);
            }
        };
    }

    private static Class<?> classOf(Class<?> raw, JsonObject json) {
        String type = json.has("type") && !json.get("type").isJsonNull() ? json.get("type").getAsString() : null;
        if (GloopObject.class.isAssignableFrom(raw)) {
            return "model".equals(type) ? GloopModel.class : raw == GloopModel.class ? GloopModel.class : GloopObject.class;
        }
        Class<?> step = STEPS.get(type);
        if (step == null) {
            throw new JsonParseException("Unknown step type: " + type);
        }
        return step;
    }
}
