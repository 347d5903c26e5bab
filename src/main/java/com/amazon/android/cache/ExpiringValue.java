package com.amazon.android.cache;

import com.amazon.android.expiry.Expirable;

import java.util.Date;

/**
 * Possibly expirable data value.
 */
public abstract class ExpiringValue extends Expirable {

    /**
     * Package-private so other cache classes can read the wrapped value directly.
     */
    final Object value;

    /**
     * May be null; it is returned as is by getExpiration without any check.
     */
    private final Date expirationDate;

    /**
     * Constructor.
     * 
     * @param value Value to wrap.
     * @param expirationDate Expiration date.
     */
    public ExpiringValue(final Object value, final Date expirationDate) {
        this.value = value;
        this.expirationDate = expirationDate;
    }

    @Override
    public final Date getExpiration() {
        return this.expirationDate;
    }
}
