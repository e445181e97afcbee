/*
 * Stand-in for DataMap of the Wearable data layer of Google Play services, which is outside code
 * not available here: the keyed values of a data item, with only the accessors the app calls.
 */
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

public final class DataMap {

    private final Map<String, Object> values = new HashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    /** Returns the string under key, or null when there is none. */
    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    /** Returns the int under key, or 0 when there is none. */
    public int getInt(String key) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    DataMap copy() {
        DataMap copy = new DataMap();
        copy.values.putAll(values);
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DataMap && values.equals(((DataMap) other).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
