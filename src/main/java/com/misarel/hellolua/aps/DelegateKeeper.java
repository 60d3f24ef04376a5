package com.misarel.hellolua.aps;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Delegates by key, kept in registration order. Registering a key again replaces its delegate.
 */
public class DelegateKeeper<K, V> {
    private final Map<K, V> mapper = new LinkedHashMap<K, V>();

    public void registerDelegate(K key, V delegate) {
        mapper.put(key, delegate);
    }

    public V getDelegate(K key) {
        return mapper.get(key);
    }

    public Map<K, V> getMapper() {
        return mapper;
    }
}
