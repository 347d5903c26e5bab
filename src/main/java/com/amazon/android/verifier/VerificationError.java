package com.amazon.android.verifier;

/**
 * One failed verification: its type and a message.
 */
public final class VerificationError {

    public final Type type;

    public final String message;

    public VerificationError(final Type type, final String message) {
        this.type = type;
        this.message = message;
    }

    @Override
    public String toString() {
        // Gives "TYPE: message", e.g. "EXPIRED: too old"; a null type throws NullPointerException.
        return this.type.getName() + ": " + this.message;
    }

    /**
     * The kind of a verification error.
     */
    public static final class Type {
        /**
         * Types compare by identity, so two types with the same name are not equal.
         */
        private final String name;

        public Type(final String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }
}
