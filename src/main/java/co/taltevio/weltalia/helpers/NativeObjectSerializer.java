/*
 * Converts between Rhino NativeObjects and Java maps one level deep, copying values as they are
 * without converting nested objects.
 */
package co.taltevio.weltalia.helpers;

import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.NativeObject;

public class NativeObjectSerializer {

    private NativeObjectSerializer() {}

    public static HashMap<Object, Object> toMap(NativeObject nativeObject) {
        HashMap<Object, Object> map = new HashMap<>();

        for (Map.Entry<Object, Object> entry : nativeObject.entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }

        return map;
    }

    /**
     * Every key must be a String, and each property on the result is read-only.
     */
    public static NativeObject fromMap(Map<Object, Object> map) {
        NativeObject newNativeObject = JsHelper.newNativeObject();
        for (Map.Entry<Object, Object> entry : map.entrySet()) {
            JsHelper.addProperty(newNativeObject, (String) entry.getKey(), entry.getValue());
        }
        return newNativeObject;
    }
}
