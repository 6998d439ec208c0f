package co.taltevio.weltalia.custom;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map in insertion order that also finds the key of a value.
 */
public class BiHashMap<K, V> extends LinkedHashMap<K, V> {

    private final Map<V, K> keysByValue = new HashMap<>();

    @Override
    public V put(K key, V value) {
        V old = super.put(key, value);
        if (old != null) {
            keysByValue.remove(old);
        }
        keysByValue.put(value, key);
        return old;
    }

    public K getKey(V value) {
        return keysByValue.get(value);
    }
}
