package com.amazon.android.cache;

import com.amazon.android.framework.util.KiwiLogger;

import java.util.Date;

/**
 * Architectural flag for values which won't expire.
 */
final class NonExpirableValue extends ExpiringValue {

    /**
     * Kept for the parent cache; doExpiration does not use it and logs through Cache.LOG instead.
     */
    private Cache owner;

    /**
     * Constructor.
     * 
     * @param owner Parent cache.
     * @param value Value to cache.
     * @param date Expiration date.
     */
    NonExpirableValue(final Cache owner, Object value, Date date) {
        super(value, date);
        this.owner = owner;
    }

    /**
     * {@inheritDoc}
     * 
     * <p>
     * Logs the expiration as an error, because a value with this flag should never expire.
     */
    @Override
    protected final void doExpiration() {
        // The check avoids building the log call when error logging is disabled.
        if (KiwiLogger.ERROR_ON) {
            Cache.LOG
                    .error("Woah, non-expirable value was expired!!!!");
        }
    }
}
