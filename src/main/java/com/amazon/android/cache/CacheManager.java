package com.amazon.android.cache;

import com.amazon.android.framework.resource.Resource;
import com.amazon.android.framework.resource.ResourceListener;
import com.amazon.android.framework.resource.ResourceManager;

/**
 * A component that manages a single cache.
 * 
 * <p>This component:
 * <ul>
 * <li>Is the sole holder of a {@link Cache}
 * <li>Registers the {@code Cache} with the resource manager once resources are populated
 * <li>Allows direct access to the contents of the {@code Cache}.
 * </ul>
 */
public final class CacheManager implements ResourceListener {

    /** Cache map. */
    public Cache cache = new Cache();

    /**
     * Injected by the resource framework; it is only used in onResourcesPopulated, which assumes
     * injection has already happened.
     */
    @Resource
    private ResourceManager resources;

    /**
     * Obtains an object in the cache.
     * 
     * @param key The cache key
     * @return The value, if it exists, or null
     */
    public final Object get(final String key) {
        // Returns null both for a missing key and for a key stored with a null value; use contains
        // to tell them apart.
        return this.cache.get(key);
    }

    /**
     * Places an object in the cache.
     * 
     * @param key The cache key
     * @param newValue The value
     */
    public final void put(final String key, final Object newValue) {
        this.cache.put(key, newValue);
    }
    
    /**
     * Returns a boolean indicating whether the cache key is present or not.
     * @param key The cache key
     * @return Boolean value reflecting whether the cache key is present or not.
     */
    public final boolean contains(final String key) {
        return this.cache.contains(key);
    }
    
    @Override
    public final void onResourcesPopulated() {
        // The cache is registered only after resources are populated, because the injected manager
        // is not available before this callback.
        this.resources.register(this.cache);
    }
}
