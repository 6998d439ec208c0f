/*
 * Converts OffsetDateTime to and from JSON strings for Gson. Both directions use the same ISO
 * offset format, so a value that is written reads back with its offset intact.
 */
package co.taltevio.weltalia.serializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeParseException;

import java.lang.reflect.Type;

/**
 * OffsetDateTime as an ISO-8601 string, e.g. "2018-03-01T12:00:00+01:00".
 */
public class DateTimeSerializer implements JsonSerializer<OffsetDateTime>, JsonDeserializer<OffsetDateTime> {
    @Override
    public JsonElement serialize(OffsetDateTime src, Type typeOfSrc, JsonSerializationContext context) {
        // The offset stays in the text, such as "+01:00", and a zero offset is written as "Z".
        return new JsonPrimitive(src.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
    }

    @Override
    public OffsetDateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            return OffsetDateTime.parse(json.getAsString(), DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        } catch (DateTimeParseException e) {
            // A string such as "2018-03-01", which has no time or offset, fails to parse here. It
            // reaches Gson as a JsonParseException that carries the parse error as its cause.
            throw new JsonParseException(e);
        }
    }
}
