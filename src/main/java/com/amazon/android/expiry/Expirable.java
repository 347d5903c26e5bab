package com.amazon.android.expiry;

import java.util.Date;

/**
 * Something that can expire. Expiring it runs the subclass's doExpiration.
 */
public abstract class Expirable {

    /**
     * @return The expiration date, or null for none.
     */
    public abstract Date getExpiration();

    /**
     * Called when the value expires.
     */
    protected abstract void doExpiration();

    /**
     * Expires this value now.
     */
    public final void expire() {
        // Expiring ignores getExpiration, so the subclass runs even when the date is null or still
        // ahead.
        doExpiration();
    }
}
