/*
 * Converts FieldType for Gson by its key string. serialize writes getKey(), and deserialize passes
 * the JSON string to FieldType.fromString.
 */
package co.taltevio.weltalia.serializers;

import co.taltevio.weltalia.enums.FieldType;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * FieldType as its key string ("string", "businessCard", ...); unknown keys read as NONE.
 */
public class FieldTypeSerializer implements JsonSerializer<FieldType>, JsonDeserializer<FieldType> {
    @Override
    public JsonElement serialize(FieldType src, Type typeOfSrc, JsonSerializationContext context) {
        // Writes the key rather than name(), so the output stays in the form deserialize reads
        // back.
        return new JsonPrimitive(src.getKey());
    }

    @Override
    public FieldType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Because getAsString also accepts JSON numbers and booleans, those reach fromString as
        // their text.
        return FieldType.fromString(json.getAsString());
    }
}
