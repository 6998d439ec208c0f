/*
 * Converts Label.Type for Gson. serialize lower-cases the constant's name, and deserialize hands
 * the string to Label.Type.fromString.
 */
package co.taltevio.weltalia.serializers;

import co.taltevio.weltalia.models.Label;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Locale;

/**
 * Label.Type as its lower-case name ("success", ...); unknown names read as DEFAULT.
 */
public class LabelTypeSerializer implements JsonSerializer<Label.Type>, JsonDeserializer<Label.Type> {
    @Override
    public JsonElement serialize(Label.Type src, Type typeOfSrc, JsonSerializationContext context) {
        // For example, SUCCESS becomes "success". Locale.US keeps the lower-casing the same on
        // every device; under a Turkish locale, "I" would not become "i".
        return new JsonPrimitive(src.name().toLowerCase(Locale.US));
    }

    @Override
    public Label.Type deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return Label.Type.fromString(json.getAsString());
    }
}
