package com.misarel.android.utils;

import java.util.Map;

/**
 * Typed reads from a Map<String, Object> that may be null. Numbers and numeric strings convert to
 * the asked type; a missing key, a null map or an unreadable value gives the default.
 */
public class MapHelper {
    private final Map<String, Object> map;

    public MapHelper(Map<String, Object> map) {
        this.map = map;
    }

    public int optInt(String key, int defaultValue) {
        Number n = optNumber(key);
        return n == null ? defaultValue : n.intValue();
    }

    public long optLong(String key, long defaultValue) {
        Number n = optNumber(key);
        return n == null ? defaultValue : n.longValue();
    }

    public double optDouble(String key, double defaultValue) {
        Number n = optNumber(key);
        return n == null ? defaultValue : n.doubleValue();
    }

    public String optString(String key, String defaultValue) {
        Object value = get(key);
        return value == null ? defaultValue : value.toString();
    }

    /**
     * The value cast to the caller's type, or the default when missing.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, T defaultValue) {
        Object value = get(key);
        return value == null ? defaultValue : (T) value;
    }

    private Object get(String key) {
        return map == null ? null : map.get(key);
    }

    private Number optNumber(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            try {
                return Long.valueOf(s);
            } catch (NumberFormatException e) {
                try {
                    return Double.valueOf(s);
                } catch (NumberFormatException e2) {
                    return null;
                }
            }
        }
        return null;
    }
}
