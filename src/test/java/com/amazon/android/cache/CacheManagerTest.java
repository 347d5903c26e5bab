/*
 * Checks CacheManager in three ways: through its own put, get and contains, through
 * ResourceManager field injection, and through NonExpirableValue.expire. It runs under Robolectric
 * so that KiwiLogger output can be read back from ShadowLog by tag.
 */
package com.amazon.android.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.amazon.android.framework.resource.Resource;
import com.amazon.android.framework.resource.ResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    static final class CacheUser {
        @Resource
        Cache cache;
    }

    @Test
    public void keepsValuesAndTellsANullValueFromAMissingKey() {
        final CacheManager manager = new CacheManager();
        manager.put("a", "1");
        // The key stays present even though its value is null: get returns null for b just as it
        // would for a missing key, so only contains tells b apart from c.
        manager.put("b", null);

        assertEquals("1", manager.get("a"));
        assertNull(manager.get("b"));
        assertTrue(manager.contains("b"));
        assertFalse(manager.contains("c"));
    }

    @Test
    public void registersItsCacheOnceResourcesArePopulated() {
        final ResourceManager resources = new ResourceManager();
        final CacheManager manager = new CacheManager();
        // The test relies on the first populateResources making the manager's cache a registered
        // resource. The user registered afterwards is filled only on the second pass, and that
        // pass can see the cache.
        resources.register(manager);
        resources.populateResources();

        final CacheUser user = new CacheUser();
        resources.register(user);
        resources.populateResources();

        assertSame(manager.cache, user.cache);
    }

    @Test
    public void expiringANonExpirableValueLogsAnError() {
        // Clearing first makes the single entry counted below belong to this expire call alone.
        ShadowLog.clear();
        final NonExpirableValue value = new NonExpirableValue(new Cache(), "v", null);

        value.expire();

        assertEquals(1, ShadowLog.getLogsForTag("Cache").size());
        assertNull(value.getExpiration());
    }
}
