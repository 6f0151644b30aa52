/* Stand-in for the maker's Gloop engine: a model, a property holding properties. */
package io.toro.gloop.object.property;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.toro.gloop.resolver.GloopResolver;

/**
 * A property of type "model" with child properties. A model may instead refer to a model saved
 * elsewhere by its namespace; {@link #resolveModel(GloopResolver)} loads that model, whose
 * properties then stand for this one's (they are not written back).
 */
public class GloopModel extends GloopObject<Map<String, Object>> {

    private String reference;
    private List<GloopObject<?>> properties = new ArrayList<>();
    private transient GloopModel referenceModel;

    public GloopModel() {
        this(null);
    }

    public GloopModel(String name) {
        super("model", name);
    }

    public GloopModel(String name, List<GloopObject<?>> properties) {
        this(name);
        this.properties = properties;
    }

    /** The child properties: those of the referred model once it is loaded. */
    public List<GloopObject<?>> getGloopProperties() {
        return referenceModel != null ? referenceModel.getGloopProperties() : properties;
    }

    public void setGloopProperties(List<GloopObject<?>> properties) {
        this.properties = properties;
    }

    /** The child property of that name, or null. */
    public GloopObject<?> getGloopProperty(String name) {
        for (GloopObject<?> p : getGloopProperties()) {
            if (name.equals(p.getName())) {
                return p;
            }
        }
        return null;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
        this.referenceModel = null;
    }

    public boolean isReference() {
        return reference != null && !reference.isEmpty();
    }

    public boolean isReferenceModelLoaded() {
        return referenceModel != null;
    }

    /** Loads the referred model through the resolver; does nothing if it is not found. */
    public void resolveModel(GloopResolver resolver) {
        if (isReference()) {
            resolver.resolveModel(reference).ifPresent(m -> referenceModel = m);
        }
    }

    /**
     * The model as a JSON object: each property with its default value, or when it has none, with
     * null if withNulls, else an empty value of its type ("", 0, false, {} or []).
     */
    public String asJson(boolean prettyPrint, boolean withNulls) {
        GsonBuilder builder = new GsonBuilder().serializeNulls();
        if (prettyPrint) {
            builder.setPrettyPrinting();
        }
        return builder.create().toJson(toJsonValue(withNulls));
    }

    private JsonObject toJsonValue(boolean withNulls) {
        JsonObject json = new JsonObject();
        for (GloopObject<?> p : getGloopProperties()) {
            json.add(p.getName(), valueOf(p, withNulls));
        }
        return json;
    }

    private static JsonElement valueOf(GloopObject<?> p, boolean withNulls) {
        if (p.getDefaultValue() != null) {
            return new GsonBuilder().create().toJsonTree(p.getDefaultValue());
        }
        if (p.isArray()) {
            return withNulls ? JsonNull.INSTANCE : new JsonArray();
        }
        if (p instanceof GloopModel m) {
            return m.toJsonValue(withNulls);
        }
        if (withNulls) {
            return JsonNull.INSTANCE;
        }
        return switch (p.getType() == null ? "" : p.getType()) {
            case "integer", "long", "decimal", "double", "number" -> new JsonPrimitive(0);
            case "boolean" -> new JsonPrimitive(false);
            case "object" -> new JsonObject();
            default -> new JsonPrimitive("");
        };
    }
}
