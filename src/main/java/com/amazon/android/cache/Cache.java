/*
 * Stores values under string keys behind synchronized methods, wrapping each one in a
 * NonExpirableValue that points back at this cache. get unwraps the value, so a key put with null
 * reads back as null exactly like an absent key, and only contains tells the two apart.
 */
package com.amazon.android.cache;

import com.amazon.android.framework.util.KiwiLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache map. Each value is kept wrapped in a NonExpirableValue.
 */
public final class Cache {

    static final KiwiLogger LOG = new KiwiLogger("Cache");

    private final Map<String, ExpiringValue> values = new HashMap<String, ExpiringValue>();

    public synchronized Object get(final String key) {
        final ExpiringValue value = this.values.get(key);
        return value == null ? null : value.value;
    }

    public synchronized void put(final String key, final Object value) {
        this.values.put(key, new NonExpirableValue(this, value, null));
    }

    public synchronized boolean contains(final String key) {
        return this.values.containsKey(key);
    }
}
