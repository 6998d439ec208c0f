/*
 * Converts RequestType for Gson by writing the constant's name as it is and reading the string
 * back through RequestType.fromString.
 */
package co.taltevio.weltalia.serializers;

import co.taltevio.weltalia.enums.RequestType;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * RequestType as its HTTP method ("GET", ...), read ignoring case.
 */
public class RequestTypeSerializer implements JsonSerializer<RequestType>, JsonDeserializer<RequestType> {
    @Override
    public JsonElement serialize(RequestType src, Type typeOfSrc, JsonSerializationContext context) {
        // Unlike the Label.Type conversion, the name is written unchanged and keeps its upper
        // case.
        return new JsonPrimitive(src.name());
    }

    @Override
    public RequestType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Any case handling on read is up to RequestType.fromString.
        return RequestType.fromString(json.getAsString());
    }
}
