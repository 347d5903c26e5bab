package com.amazon.android.assertion;

/**
 * Precondition checks.
 */
public final class Assert {

    private Assert() {
    }

    /**
     * @throws IllegalStateException with the message when the condition is false.
     */
    public static void isTrue(final boolean condition, final String message) {
        // A true condition returns without touching the message, so callers may pass a prebuilt
        // string.
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
