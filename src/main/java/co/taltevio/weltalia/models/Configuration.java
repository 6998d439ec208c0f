package co.taltevio.weltalia.models;

import co.taltevio.weltalia.fields.FieldProperty;

import java.util.Collections;
import java.util.Map;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

/**
 * Read-only key/value view over a JS object or a Map. Absent and undefined values read as null;
 * wrapped Java objects are unwrapped, everything else is returned as is.
 */
public class Configuration {

    private final Map jsConfig;

    public Configuration(Map config) {
        this.jsConfig = config != null ? config : Collections.emptyMap();
    }

    public Object get(String key) {
        Object value = jsConfig.get(key);
        if (value instanceof Wrapper) {
            value = ((Wrapper) value).unwrap();
        }
        return value == null || value instanceof Undefined || value == Scriptable.NOT_FOUND ? null : value;
    }

    public Object get(FieldProperty property) {
        return get(property.getName());
    }

    public boolean contains(String key) {
        return get(key) != null;
    }

    public boolean contains(FieldProperty property) {
        return contains(property.getName());
    }

    /**
     * The map this configuration was built from, as handed back to JS.
     */
    public Map getJsConfig() {
        return jsConfig;
    }
}
