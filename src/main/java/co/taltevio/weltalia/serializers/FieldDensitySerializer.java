/*
 * Lets Gson write FieldDensity as its key string instead of the constant name, and read it back
 * through FieldDensity.fromString.
 */
package co.taltevio.weltalia.serializers;

import co.taltevio.weltalia.enums.FieldDensity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * FieldDensity as its key string ("default", "compact").
 */
public class FieldDensitySerializer implements JsonSerializer<FieldDensity>, JsonDeserializer<FieldDensity> {
    @Override
    public JsonElement serialize(FieldDensity src, Type typeOfSrc, JsonSerializationContext context) {
        // Writes getKey() rather than name(), so the JSON holds the same key form that deserialize
        // reads.
        return new JsonPrimitive(src.getKey());
    }

    @Override
    public FieldDensity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A string matching no key is handled by whatever FieldDensity.fromString returns.
        return FieldDensity.fromString(json.getAsString());
    }
}
